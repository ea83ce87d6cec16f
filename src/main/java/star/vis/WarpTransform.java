package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Base of the transforms that warp the displayed geometry onto another surface, such as the
 * (m', theta) and meridional projections. Coordinate system, rotation axis and origin come from
 * VisTransform.
 */
@StarBean(display = "Warp Transform", hint = "A transform that warps the displayed geometry")
public abstract class WarpTransform extends VisTransform {

    public WarpTransform(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public boolean isWarp() {
        return true;
    }
}
