/*
 * Creates a mesh scene in the current simulation: createSpecific asks the scene manager for a
 * geometry scene, passing the localized scene title, the outline label shared by
 * CreateSceneSpecific, a mesh label and the value 3. Without a scene manager nothing is created.
 */
package star.coremodule.actions;

import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SceneManager;

@StarAction(display="Mesh", hint="Create a new mesh scene")
public class CreateSceneMesh extends CreateSceneSpecific {

    @StarField("Mesh Scene")
    static final String MESH_SCENE = Localizer.getField("MESH_SCENE");
    
    @StarField("Mesh")
    private static final String MESH = Localizer.getField("MESH");
        
    // ---------------------------------------------------------------

    public Scene createSpecific() {
        SceneManager sm = getSceneManager();
        if(sm != null){
            sm.createGeometryScene(MESH_SCENE, OUTLINE, MESH, 3);
        }
            
        return null;
    }
        
    // ---------------------------------------------------------------

    protected String iconResource() {
        return "star/coremodule/icons/DisplayerMeshNodeIcon.png";
    }
}
