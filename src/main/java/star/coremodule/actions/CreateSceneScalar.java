/*
 * Creates a scalar scene in the current simulation by passing the localized scene title, the
 * outline label inherited from CreateSceneSpecific and a scalar label to the scene manager.
 * Without a simulation nothing happens, and createSpecific always returns null.
 */
package star.coremodule.actions;

import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SceneManager;

@StarAction(display="Scalar", hint="Create a new scalar scene")
public class CreateSceneScalar extends CreateSceneSpecific {

    @StarField("Scalar Scene")
    static final String SCALAR_SCENE = Localizer.getField("SCALAR_SCENE");

    
    @StarField("Scalar")
    private static final String SCALAR = Localizer.getField("SCALAR");
        
    // ---------------------------------------------------------------

    public Scene createSpecific() {
        SceneManager sm = getSceneManager();
        if (sm != null) {
            sm.createScalarScene(SCALAR_SCENE, OUTLINE, SCALAR);
        }
            
        return null;
    }
        
    // ---------------------------------------------------------------

    protected String iconResource() {
        return "star/coremodule/icons/DisplayerScalarNodeIcon.png";
    }
        
}
