package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Wall boundary type.
 */
@StarBean(display = "Wall",
          hint = "Wall boundary type")
public class WallBoundary extends BoundaryType {
    // NOTE: all necessary methods exist in BoundaryType

    public WallBoundary(ClientServerObjectKey key) {
        // All boundary behaviour comes from BoundaryType. This class only adds the "Wall" display
        // metadata.
        super(key);
    }
}
