/*
 * Axis that is always vertical and stores its relative horizontal screen position in the property
 * "RelativeXPosition".
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class representing a Parallel Coordinate (Axis).
 */
@StarBean(display = "Coordinate", hint = "Parallel Coordinate (Axis)")
public class ParallelAxis extends Axis {

    private static final String RELATIVE_X_POSITION = "RelativeXPosition";

    public ParallelAxis(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The bound annotation limits the value to the closed interval [0,1], and the boolean value
     * requests a slider editor; for example, 0.5 lies halfway through that interval.
     */
    @StarBeanProperty(display = "x-Position", hint = "Relative x-position on the screen, defined over the interval [0,1].", booleanValues = {
        @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true) },
        expert = true
     )
    @StarBeanBounded (min = 0.0, max = 1.0)
    public double getRelativeXPosition() {
        return getDouble(RELATIVE_X_POSITION);
    }

    public void setRelativeXPosition(double x) {
        set(RELATIVE_X_POSITION, x);
    }

    /**
     * Verticality is fixed: doIsVertical always reports true, and doSetVertical ignores its
     * argument, so a request for a horizontal axis has no effect.
     */
    @Override
    boolean doIsVertical() {
        return true;
    }

    @Override
    void doSetVertical(boolean vertical) {
        // Always true, so don't do anything.
    }
}
