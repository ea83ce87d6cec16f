/*
 * Creates a geometry scene with the scene manager's default arguments when a current simulation
 * exists. createSpecific does nothing without a scene manager and returns null in every case, so
 * callers never receive the new scene.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.Scene;
import star.vis.SceneManager;

@StarAction(display="Geometry", hint="Create a new geometry scene")
public class CreateSceneGeometry extends CreateSceneSpecific {

    // ---------------------------------------------------------------

    public Scene createSpecific() {
        SceneManager sm = getSceneManager();
        if (sm != null) {
            sm.createGeometryScene();
        }
            
        return null;
    }
        
    // ---------------------------------------------------------------

    protected String iconResource() {
        return "star/coremodule/icons/DisplayerMeshOffNodeIcon.png";
    }
        
}
