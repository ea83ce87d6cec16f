/*
 * Creates an empty scene in the current simulation, labelled with the localized "Scene" text.
 * createSpecific gets the scene manager through the base class and does nothing when there is no
 * simulation.
 */
package star.coremodule.actions;

import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SceneManager;

@StarAction(display="Empty", hint="Create an empty scene")
public class CreateSceneEmpty extends CreateSceneSpecific {
  
    @StarField("Scene")
    private static final String EMPTY_SCENE_LABEL = Localizer.getField("EMPTY_SCENE_LABEL");
        
    // ---------------------------------------------------------------

    public Scene createSpecific() {
        SceneManager sm = getSceneManager();
        if (sm != null) {
            sm.createEmptyScene(EMPTY_SCENE_LABEL);
        }
            
        // Returns null even when a scene was created; the new scene is not passed back, and the
        // base performAction ignores the result anyway.
        return null;
    }
        
    // ---------------------------------------------------------------
        
    protected String iconResource() {
        return "star/coremodule/icons/blank.png";
    }
}
