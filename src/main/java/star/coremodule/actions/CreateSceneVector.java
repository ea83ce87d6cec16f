/*
 * Creates a vector scene in the current simulation by passing the localized scene title, the
 * outline label inherited from CreateSceneSpecific and a vector label to the scene manager.
 * createSpecific does nothing without a scene manager and always returns null.
 */
package star.coremodule.actions;

import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SceneManager;

@StarAction(display="Vector", hint="Create a new vector scene")
public class CreateSceneVector extends CreateSceneSpecific {
    @StarField("Vector Scene")
    private static final String VECTOR_SCENE = Localizer.getField("VECTOR_SCENE");

    
    @StarField("Vector")
    private static final String VECTOR = Localizer.getField("VECTOR");
    
    // ---------------------------------------------------------------

    public Scene createSpecific() {
        SceneManager sm = getSceneManager();
        // The manager is null when there is no current simulation, and in that case no scene is
        // created.
        if (sm != null) {
            sm.createVectorScene(VECTOR_SCENE, OUTLINE, VECTOR);
        }
            
        return null;
    }
        
    // ---------------------------------------------------------------

    protected String iconResource() {
        return "star/coremodule/icons/DisplayerVectorNodeIcon.png";
    }

}
