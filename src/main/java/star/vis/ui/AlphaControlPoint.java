/*
 * A transfer-function control point that holds an opacity in the range 0 to 1 at a position. It
 * can interpolate a new point between two others, draws its handle darker as opacity rises, and
 * exports itself as a position and opacity pair. An OK/Cancel slider dialog lets the user change
 * the opacity with live preview.
 */
package star.vis.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.common.ui.SliderPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class AlphaControlPoint extends ControlPoint {
    @StarField(value="Select Opacity")
    private static final String SELECT_OPACITY = Localizer.getField("SELECT_OPACITY");
    
    @StarField(value="<html>Position: %1$.2f<br>Opacity: %2$.2f</html>")
    private static final String OPACITY_TOOLTIP = Localizer.getField("OPACITY_TOOLTIP");
    
    protected double _alpha;

    public void setAlpha(double alpha) {
        // Clamps into the range 0 to 1, so -0.2 becomes 0 and 1.5 becomes 1.
        _alpha = Math.min(Math.max(0, alpha), 1);
    }

    public double getAlpha() {
        return _alpha;
    }

    public AlphaControlPoint(double alpha, double position) {
        super(position);
        setAlpha(alpha);
    }
    
    @Override
    public String getToolTipText() {
        return String.format(OPACITY_TOOLTIP, _position, _alpha);
    }

    public static AlphaControlPoint getInterpolatedControlPoint(AlphaControlPoint p1, AlphaControlPoint p2, double newPosition) {
        double factor = 0.5;
        // Points at the same position would make the divisor zero, so the factor falls back to
        // 0.5, the plain average of the two opacities.
        if (p1.getPosition() != p2.getPosition()) {
            factor = (newPosition - p1.getPosition()) / (p2.getPosition() - p1.getPosition());
        }
        // Linear blend. With p1 at 0.2 with opacity 0 and p2 at 0.6 with opacity 1, a new position
        // of 0.3 gives a factor of 0.1/0.4 = 0.25 and an opacity of 0.25. Positions outside the
        // pair give factors outside 0 to 1, and the constructor clamps the result.
        double newAlpha = (p2.getAlpha() * factor) + (p1.getAlpha() * (1.0 - factor));
        return new AlphaControlPoint(newAlpha, newPosition);
    }

    @Override
    public Color getHandleColor() {
        // Inverted gray: opacity 0 draws white, opacity 1 draws black, and 0.25 draws a gray of
        // 0.75.
        return new Color(1.0f - (float) _alpha, 1.0f - (float) _alpha, 1.0f - (float) _alpha);
    }

    @Override
    public DoubleVector getValueArray() {
        // Order is position first, then opacity.
        DoubleVector values = new DoubleVector();

        values.add(_position);
        values.add(_alpha);

        return values;
    }

    @Override
    public boolean showUserDialog(Component parent, final NeoObservable changedObservable) {
        // Kept so that Cancel can undo the live changes the slider makes while the dialog is open.
        final double _originalAlpha = getAlpha();
        final SliderPanel _alphaPanel = new SliderPanel(SELECT_OPACITY, 0, 1, 2, getAlpha(), true);
        _alphaPanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Each slider move updates the point at once and notifies the observable, if one
                // is given, so the change can be previewed before OK.
                AlphaControlPoint.this.setAlpha(_alphaPanel.getValue());
                if (changedObservable != null) {
                    changedObservable.notifyObservers();
                }
            }
        });

        boolean okClicked = NeoGui.showOkCancelDialog(SELECT_OPACITY, _alphaPanel);

        if (okClicked) {
            this.setAlpha(_alphaPanel.getValue());
        } else {
            this.setAlpha(_originalAlpha);
        }

        // Returns true whether the user chose OK or Cancel.
        return true;
    }
}
