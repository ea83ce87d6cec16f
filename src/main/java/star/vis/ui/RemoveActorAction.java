/*
 * Removes the parts of the selected actors from the input of the displayers that show them. Actors
 * are first grouped by the displayer of their manager, with all of their parts gathered per
 * displayer. Each displayer's input part group is then changed once, and a displayer with no
 * gathered parts is skipped.
 */
package star.vis.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import star.base.neo.NamedObject;
import star.common.PartGroup;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;
import star.vis.Actor;
import star.vis.Displayer;

@StarAction(display="Remove")
public class RemoveActorAction extends ActiveSimulationAction 
{
    @Override
    public void performAction()
    {
        // Get selected actors
        Collection<Actor> actorCollection = lookupObjects(Actor.class);
        Map<Displayer, Collection<NamedObject>> map =
                new HashMap<Displayer, Collection<NamedObject>>();

        for (Actor actor : actorCollection)
        {
            Displayer displayer = actor.getManager().getDisplayer();
            // A displayer seen for the first time gets a new list; later actors on the same
            // displayer add to that list.
            Collection<NamedObject> parts = map.get(displayer);
            if(parts == null)
            {
                parts = new Vector<NamedObject>();
                map.put(displayer, parts);
            }
            // Parts accumulate, so two selected actors on one displayer contribute both of their
            // part sets to a single removal.
            parts.addAll(actor.getParts());
        }

        for(Map.Entry<Displayer,Collection<NamedObject>> entry: map.entrySet())
        {
            Displayer displayer = entry.getKey();
            Collection<NamedObject> parts = entry.getValue();

            if(!parts.isEmpty())
            {
                //Get the displayer to remove the parts
                PartGroup inputParts = displayer.getInputParts();
                // make sure there are no part query preventing us from removing the parts
                if (inputParts.hasQuery())
                    inputParts.setQuery(null);

                inputParts.removeParts(parts);    
            }
        }
    }
}
