package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * This class allows for editing a boundary property in the UI.
 *
 */

public class BoundaryEditor extends NodeComboPropertyEditor {
    @Override
    public Collection getOptions(Node node) {
      // Collects the boundaries of every region in region order; with no regions the result is an
      // empty list.
      Vector<Boundary> boundaries = new Vector<>();
      for(Region region : getSimulation().getRegionManager().getObjects()) {
          boundaries.addAll(region.getBoundaryManager().getObjects());
      }
      return boundaries;
    }
}
