/*
 * Base for actions that work on the scene selected in the vis registry, but only when it is
 * connected and belongs to the same simulation as the selected node.
 */
package star.coremodule.actions;

import star.coremodule.StarBeanNode;
import star.vis.Scene;
import star.vis.VisRegistry;

public abstract class CurrentSceneAction extends ActiveSimulationAction
{
  protected Scene getCurrentScene()
  {
    StarBeanNode sbn = lookupObject(StarBeanNode.class);
    Scene s = VisRegistry.getDefault().getSelectedScene();
    // Simulations are compared by reference; any failed condition yields null.
    if (s != null && sbn != null && s.isConnected() && s.getSimulation() == sbn.getSimulation())
      return s;
    else
      return null;
  }
}
