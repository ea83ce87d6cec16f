/*
 * Lists the simulation's finite volume representations as combo choices. It leaves out non-FV ones
 * and, when the node carries an FvRepresentation, any that use it. If nothing remains, a single
 * null entry is returned, so the list is never empty.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class FvRepresentationEditor extends NodeComboPropertyEditor {
  @Override
  public Collection getOptions(Node node) {
    Collection<Representation> all =
        getSimulation().getRepresentationManager().getObjects();

    FvRepresentation r =
        node.getLookup().lookup(FvRepresentation.class);
    Vector<Representation> ret = new Vector<Representation>(all);
    Vector<Representation> remove = new Vector<Representation>();
    for (Representation rep: all) {
        // Remove reps that use this rep as well as non-FV reps.
        if ((r == null || (r != null && !rep.usesRep(r))) && rep instanceof FvRepresentation) {
            continue;
        }
        remove.add(rep);
    }
    ret.removeAll(remove);
    if (ret.isEmpty()) {
        ret.add(null);
    }
    return ret;
}};
