/*
 * Aligns the scene view with the part of the single selected actor. The action is enabled only
 * when exactly one actor is selected, and it reaches the scene through the actor's manager and
 * that manager's displayer.
 */
package star.vis.ui;

import star.base.neo.NamedObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;
import star.vis.Actor;
import star.vis.Scene;

@StarAction(display="Align View to Part Normal")
public class AlignViewActorAction extends ActiveSimulationAction {

    @Override
    public void setEnabled(boolean v) {
        if (v) {
            super.setEnabled(lookupObjects(Actor.class).size() == 1);
        } else {
            super.setEnabled(v);
        }
    }
    
    @Override
    public void performAction() {
        Actor act = lookupObject(Actor.class);
        Scene s = act.getManager().getDisplayer().getScene();
        NamedObject part = act.getPart();
        s.alignViewWithPart(part);
    }
}
