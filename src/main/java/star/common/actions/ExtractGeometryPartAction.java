/*
 * Turns the selected parts into new geometry parts. performAction selects the selected node in the
 * simulation view, then runs ApplyOperation with the selected parts. ApplyOperation loads meshing,
 * asks the part manager for geometry parts derived from those parts, and selects the first new one
 * under the geometry parts node. Enabling requires at least one selected part.
 */
package star.common.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.nodes.Node;

import star.base.neo.NeoErrorManager;
import star.common.GeometryPart;
import star.common.GeometryPartManager;
import star.common.Part;
import star.common.ui.SimulationProcessNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Extracts the selected parts as a new geometry part.
 */
@StarAction(display = "Extract Geometry Part")
public class ExtractGeometryPartAction extends ActiveSimulationAction {

  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      super.setEnabled(!lookupObjects(Part.class).isEmpty());
    }
  }

  public void performAction() {
    SimulationProcessObject sim = getSimulationProcessObject();
    Collection<Part> c = lookupObjects(Part.class);
    Node n = lookupObject(Node.class);
    if (n != null) {
      // The selected node is selected in the simulation view before the operation runs.
      sim.getSimulationProcessNode().getSimulationView().selectNode(n);
    }
    new ApplyOperation(sim, c).execute();
  }

  @StarOperation(title = "Extracting new geometry part.")
  private class ApplyOperation extends SimulationLockOperation {
    private List<Part> _parts;

    public ApplyOperation(SimulationProcessObject sim, Collection parts) {
      super(sim);
      // The parts are copied into a new list, so the operation keeps its own snapshot of the
      // selection.
      _parts = new ArrayList<Part>(parts);
    }

    protected void performAction() {
      // Returns early on an empty list, even though enabling already requires a part.
      if (_parts.size() < 1) {
        return;
      }
      try {
        // Meshing is loaded before the new parts are derived.
        getSimulation().loadMeshing();
        Collection<GeometryPart> newParts =
            getSimulation().getPartManager().newGeometryPartsFromDerivedParts(_parts);
        if (!newParts.isEmpty()) {
          SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();
          // Walks from the simulation node to the geometry node to the geometry part manager node
          // to reach the node that lists the new parts.
          StarBeanNode partsNode =
              spn.getChildrenNodes()
                  .getNode(spn.getSimulation().getGeometry())
                  .getChildrenNodes()
                  .getNode(spn.getSimulation().get(GeometryPartManager.class));
          // When several parts come back, only the first is selected.
          partsNode.selectNodeFor(newParts.iterator().next());
        }
      } catch (Throwable e) {
        // Any Throwable, errors included, is reported to the error manager instead of escaping the
        // operation.
        NeoErrorManager.getSingleton().notify(e);
      }
    }
  }
}
