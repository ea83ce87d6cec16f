/*
 * Hides the geometry parts behind the selected actors, grouped by the displayer that owns each
 * actor. The action is offered only while at least one selected actor is visible. Each displayer
 * swaps regions in its list for their boundaries, hides the result and drops those parts from its
 * scene's highlight set.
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

@StarAction(display = "Hide")
public class HideActorAction extends ActiveSimulationAction {

  /**
   * A request to enable is narrowed so the action is enabled only if some selected Actor reports
   * itself visible; with no selection the loop finds none and the action stays disabled. A request
   * to disable passes straight through.
   */
  @Override
  public void setEnabled(boolean v) {
    if (v) {
      Collection c = lookupObjects(Actor.class);
      boolean ret = false;
      Iterator it = c.iterator();
      while (it.hasNext()) {
        if (((Actor) it.next()).getVisible()) {
          ret = true;
          break;
        }
      }
      super.setEnabled(ret && c.size() > 0);
      return;
    }
    super.setEnabled(v);
  }

  @Override
  public void performAction() {
    Collection<Actor> c = lookupObjects(Actor.class);
    HashMap<Displayer, List<NamedObject>> pmap =
        new HashMap<Displayer, List<NamedObject>>();

    Iterator<Actor> it = c.iterator();
    while (it.hasNext()) {
      Actor a = it.next();
      Displayer d = a.getManager().getDisplayer();
      // Each displayer key gets one part list, so the hide and unhighlight calls run once per
      // displayer rather than once per actor.
      if (!pmap.containsKey(d)) {
        pmap.put(d, new ArrayList<NamedObject>());
      }
      List<NamedObject> dparts = pmap.get(d);
      NamedObject obj = a.getPart();
      // Actors that share a part add it only once. For example, three actors over two parts in one
      // displayer give a two-entry list.
      if (!dparts.contains(obj)) {
        dparts.add(obj);
      }
    }

    for (Displayer d : pmap.keySet()) {
      List<NamedObject> parts = pmap.get(d);
      // The hide and unhighlight calls both use the list after regions are swapped for boundaries,
      // so what is hidden and what leaves the highlight set always match.
      ArrayList<NamedObject> nonregions = d.replaceRegionsWithBoundaries(parts);
      d.hideParts(nonregions);
      d.getScene().removeHighlightParts(nonregions);
    }
    pmap.clear();
  }
}
