/*
 * Builds the combo box choices for a representation property. The choices are the simulation's
 * solution-type representations, minus any that use the representation found on the node.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class SolutionRepresentationEditor extends NodeComboPropertyEditor {
  @Override
  public Collection getOptions(Node node) {
    Collection<Representation> all = this.getSimulation().getRepresentationManager().getObjects();

    Representation r = node.getLookup().lookup(Representation.class);

    Vector<Representation> ret = new Vector<>(all);

    Vector<Representation> remove = new Vector<>();
    for (Representation rep : all) {
      // When the node carries no representation, only the type filter applies.
      if (r != null && rep.usesRep(r))
        remove.add(rep);
      else if (!"SolutionRepresentation".equals(rep.getRepresentationType())) {
        remove.add(rep);
      }
    }
    ret.removeAll(remove);

    // An empty result gets a single null entry, so the combo still offers one choice.
    if (ret.isEmpty())
      ret.add(null);
    return ret;
  }

}
