/*
 * Makes hidden parts visible again for the selected actors. A request to enable succeeds only
 * while at least one selected actor is not completely visible; a request to disable is passed
 * straight through. performAction groups the distinct parts of the selected actors by the
 * displayer that owns each actor. It then restores them with one call per displayer.
 */
package star.vis.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import star.base.neo.NamedObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;
import star.vis.Actor;
import star.vis.Displayer;

@StarAction(display = "Show")
public class ShowActorAction extends ActiveSimulationAction {

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            Collection<Actor> actors = lookupObjects(Actor.class);
            boolean ret = false;
            {
                Iterator<Actor> it = actors.iterator();
                while (it.hasNext()) {
                    Actor actor = it.next();
                    // The scan stops at the first actor that is not fully visible. For example,
                    // with one fully visible actor and one partly hidden actor the action is
                    // enabled; with only fully visible actors it is not.
                    if (actor.isCompletelyVisible() == false) {
                        ret = true;
                        break;
                    }
                }
            }
            super.setEnabled(ret && actors.size() > 0);
        } else {
            super.setEnabled(enabled);
        }
    }

    @Override
    public void performAction() {
        Collection<Actor> actors = lookupObjects(Actor.class);

        // Grouping gives each displayer a single restore call. The contains check keeps a part
        // from being listed twice when two actors share it.
        HashMap<Displayer, List<NamedObject>> pmap = new HashMap<>();
        for(Actor actor: actors) {
            // group the parts of the actors by displayer
            Displayer displayer = actor.getManager().getDisplayer();
            if (pmap.containsKey(displayer) == false) {
                pmap.put(displayer, new ArrayList<NamedObject>());
            }
            List<NamedObject> dparts = pmap.get(displayer);
            NamedObject obj = actor.getPart();
            if (dparts.contains(obj) == false) {
                dparts.add(obj);
            }
        }
        for(Displayer displayer: pmap.keySet()) {
            List<NamedObject> parts = pmap.get(displayer);
            // The list returned by replaceRegionsWithBoundaries is what gets restored, not the raw
            // part list.
            ArrayList<NamedObject> nonregions = displayer.replaceRegionsWithBoundaries(parts);
            displayer.restoreHiddenPartsTask(nonregions);
        }
        pmap.clear();
    }
}
