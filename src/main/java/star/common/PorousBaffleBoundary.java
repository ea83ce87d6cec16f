package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The PorousBaffleBoundary object represents potential boundary of type 'Porous Baffle'.
 */
@StarBean(
  display = "Porous Baffle Boundary", hint = "Porous baffle boundary type"
)
public class PorousBaffleBoundary extends BoundaryType {
    /**
     * Only passes the key on; this boundary type adds no state of its own.
     */
    public PorousBaffleBoundary(final ClientServerObjectKey key) {
        super(key);
    }
}
