/*
 * Boundary type for a mapped contact boundary; it adds only display metadata and the key
 * constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Mapped Contact Boundary",
          hint = "Mapped contact boundary type")
public class MappedBoundary extends BoundaryType {

    public MappedBoundary(ClientServerObjectKey key) {
        super(key);
    }
}
