package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Clip Plane",
          hint = "Scene Clipping Plane")
public class ClipPlane extends PlaneBase {

    public ClipPlane(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Return the parent plane manager
     *
     * @return the plane manager
     */
    public PlaneManager getPlaneManager() {
        // The cast throws if the parent is not a PlaneManager.
        return (PlaneManager) getParent();
    }
}
