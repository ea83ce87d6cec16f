/*
 * Shows an axis vector cell with a red line border and an error tooltip whenever the bound axis
 * input reports an invalid state. Each layout pass first clears the border and restores the
 * default tooltip. It then reads the error code fresh from the input and decorates the cell only
 * for invalid codes, so a cell that becomes valid again loses its error styling.
 */
package star.common;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public class CoordinateSystemAxisInplaceRenderer extends VectorInplaceEditor {
    /**
     * The message displayed by the tooltip on the vector input
     * when the expression is invalid.
     */
    @StarField("Cannot evaluate expression.")
    private static final String ERROR_MSG = Localizer.getField("ERROR_MSG");
    
    @StarField("A zero length vector is invalid.")
    private static final String ZERO_MSG = Localizer.getField("ZERO_MSG");

    @StarField("Inputs are parallel with each other.")
    private static final String PARALLEL_MSG = Localizer.getField("PARALLEL_MSG");
    
    @StarField("Non-finite value detected while evaluating expression.")
    private static final String FLOATING_POINT_ERROR_MSG = Localizer.getField("FLOATING_POINT_ERROR_MSG");
    
    private CoordinateSystemAxisInput axisInput;
    
    
    /**
     * Constructor
     * @param input the input to which this renderer is
     * associated.
     */
    public CoordinateSystemAxisInplaceRenderer(CoordinateSystemAxisInput input) {
        this.axisInput = input;
    }
    
    /**
     * Override. {@inheritDoc }.
     */
    @Override
    protected String getLayoutString(FontMetrics fontMetrics, Rectangle viewR, String defaultText) {
        // Resetting here matters because the renderer is reused: without it, a red border from an
        // earlier invalid value would stay after the input is corrected.
        this.setBorder(null);
        this.setToolTipText(defaultText);

        // The code comes from the input's supplier on every call, so it reflects the current axis
        // state, not the state when the renderer was built.
        LocalCoordinateSystem.AxisInputErrorCode errorcode = axisInput.getErrorCode();
        if (!errorcode.isValid()) {
            this.setBorder(BorderFactory.createLineBorder(Color.RED));
            switch (errorcode) {
                case ZeroVector:
                    this.setToolTipText(ZERO_MSG);
                    break;
                case ExpressionInvalid:
                    this.setToolTipText(ERROR_MSG);
                    break;
                case ParallelVectors:
                    this.setToolTipText(PARALLEL_MSG);
                    break;
                case FloatingPointError:
                    this.setToolTipText(FLOATING_POINT_ERROR_MSG);
                    break;
                // An invalid code not listed above still gets the red border, but the tooltip
                // stays at the default text.
                default:
                    break;
            }
        }

        // The superclass still lays out the original default text; only the border and tooltip
        // change.
        return super.getLayoutString(fontMetrics, viewR, defaultText);
    }
}
