/*
 * Selects, in the simulation tree view, the node that each selected geometry object or proxy
 * inherits from. performAction resolves every GOProxyable in the current selection to a
 * StarBeanNode through getInheritedFrom, drops nulls and passes the remaining nodes to the
 * simulation view in one call. setEnabled checks the same selection to decide enablement, and
 * isAvailable hides the action for composite-part assemblies that contain a dummy part.
 */
package star.common.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.openide.nodes.Node;

import star.common.CompositePart;
import star.common.GOProxy;
import star.common.GOProxyable;
import star.common.GeometryObject;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.CompositePartAssemblyAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Select Inherited From")
public class GOProxySelectParentAction extends ActiveSimulationAction 
  implements CompositePartAssemblyAction {

  @Override
  public boolean isAvailable(CompositePart.CompositePartAssemblyInfo info) {
    if (info.containsDummyPart()) {
      return false;
    }
    return true;
  }

  /**
   * Returns null for a proxy with no owners and for any GOProxyable that is neither a
   * GeometryObject nor a GOProxy; performAction filters these out. A geometry object resolves to
   * the node of the object it is derived from, or to its own node when hasDerivedFrom is null.
   */
  private static StarBeanNode getInheritedFrom(SimulationProcessNode spn, GOProxyable obj) {
    StarBeanNode inheritedFrom = null;
    
    if (obj instanceof GeometryObject) {
      GeometryObject go = (GeometryObject) obj;
      if (go.hasDerivedFrom() != null) {
        inheritedFrom = StarBeanNode.getNode(spn, go.hasDerivedFrom());
      } else {
        inheritedFrom = StarBeanNode.getNode(spn, go);
      }
    } else if (obj instanceof GOProxy) {
            
      GOProxy gop = (GOProxy) obj;
      List<GeometryObject> owners = gop.getOwners();
      
      if (owners.size() == 1) {
        inheritedFrom = StarBeanNode.getNode(spn, gop.getGeometryObject());
      } else if (owners.size() > 1) {        
        // With owners A, B, C the walk starts at B's node in the simulation tree, descends to B's
        // child node for C, then to that node's child for the proxied geometry object; A itself is
        // never used to find a node.
        Iterator<GeometryObject> it = owners.iterator();

        // Skip the top one
        it.next();
        
        // The second owner is the starting node
        GeometryObject parent = it.next();
        StarBeanNode parentNode = StarBeanNode.getNode(spn, parent);
        
        // Walk down the remaining owners through their specific child nodes
        while (it.hasNext()) {
          parent = it.next();
          parentNode = parentNode.getChildNodeSpecific(parent);
        }
        
        inheritedFrom = parentNode.getChildNodeSpecific(gop.getGeometryObject());
      }      
    }
    
    return inheritedFrom;
  }

  @Override
  public void performAction() {
    final Collection<GOProxyable> currentSelection = lookupObjects(GOProxyable.class);

    Simulation sim = getSimulationProcessObject().getSimulation();
    SimulationProcessNode spn =
        SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);

    // Collecting into a set means selected items that resolve to equal nodes are selected only
    // once.
    final Set<StarBeanNode> objectsToSelect =
        currentSelection.stream()
            .map(o -> getInheritedFrom(spn,  o))
            .filter(o -> o != null)
            .collect(Collectors.toSet());

    // Select all the nodes
    spn.getSimulationView().selectNodes(objectsToSelect.toArray(new Node[0]));
  }

  @Override
  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      final Collection<GOProxyable> currentSelection = lookupObjects(GOProxyable.class);
      // Enabled when at least one selected item is a proxy or a geometry object with a
      // derived-from object; a selection of only underived geometry objects disables the action,
      // even though getInheritedFrom would resolve those to their own nodes.
      boolean hasDerivedFrom =
          currentSelection
              .stream()
              .anyMatch(
                  o ->
                      (o instanceof GOProxy)
                          || ((o instanceof GeometryObject)
                              && ((GeometryObject) o).hasDerivedFrom() != null));
      
      super.setEnabled(hasDerivedFrom);
    }
  }
}
