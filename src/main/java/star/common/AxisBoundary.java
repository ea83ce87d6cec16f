package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Boundary condition specific to an axis.
 */
@StarBean(
    display = "Axis",
    hint = "Axis boundary type")
public class AxisBoundary extends BoundaryType {

    /**
     * Creates an axis boundary.
     *
     * @param key Client server object key
     */
    public AxisBoundary(final ClientServerObjectKey key) {
        // Adds no state or behaviour beyond BoundaryType.
        super(key);
    }
}
