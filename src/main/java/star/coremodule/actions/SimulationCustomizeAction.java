/*
 * Edit action for simulation objects. It narrows the root process object to a simulation, and it
 * can select the node found in its lookup within the simulation view.
 */
package star.coremodule.actions;

import java.util.Collection;

import org.openide.nodes.Node;

import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;

@StarAction(display="&Edit...")
public class SimulationCustomizeAction extends RootCustomizeAction
{

  public static boolean isMultiSelectable(Collection<? extends Node> objCol)
  {
    return RootCustomizeAction.isMultiSelectable(objCol);
  }

  public SimulationProcessObject getSimulationProcessObject()
  {
    RootProcessObject rpo = getRootProcessObject();
    // Any root that is not a simulation, and a missing root, both give null.
    if (rpo != null && rpo instanceof SimulationProcessObject) {
      return (SimulationProcessObject) rpo;
    }
    return null;
  }

  /**
   * Nothing happens when the lookup holds no Node. Selecting the node needs a simulation root,
   * because getSimulationProcessObject gives null for any other root.
   */
  protected void selectFirstNode()
  {
    Node n = lookupObject(Node.class);
    if (n != null) {
      getSimulationProcessObject().getSimulationProcessNode().getSimulationView().selectNode(n);
    }
  }
}
