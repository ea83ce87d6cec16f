/*
 * Shows only the parts of the selected actors. The action is enabled whenever at least one actor
 * is selected. performAction gathers the scenes holding those actors and all their parts. Every
 * displayer in each of those scenes is then told to show only that combined list, including parts
 * whose actors sit in other scenes.
 */
package star.vis.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import star.base.neo.NamedObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;
import star.vis.Actor;
import star.vis.Displayer;
import star.vis.Scene;

@StarAction(display = "Show Only This Part")
public class ShowOnlyActorAction extends ActiveSimulationAction {

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            super.setEnabled(lookupObjects(Actor.class).size() > 0);
        } else {
            super.setEnabled(enabled);
        }
    }

    @Override
    public void performAction() {
        Collection<Actor> actors = lookupObjects(Actor.class);

        // A set is used so each scene is handled once, even when several selected actors belong to
        // it.
        HashSet<Scene> scenes = new HashSet<>();
        Collection<NamedObject> objs = new Vector<>();
        for(Actor actor: actors) {
            actor.getManager().getDisplayer().getScene();
            scenes.add(actor.getManager().getDisplayer().getScene());
            objs.add(actor.getPart());
        }
        for(Scene scene: scenes) {
            for(Displayer displayer: scene.getDisplayerManager().getObjects()) {
                displayer.showOnlyParts(objs);
            }
        }
    }
}
