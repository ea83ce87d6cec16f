package star.modelselector.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.common.Model;
import star.common.Phase;
import star.common.PhaseInteractionManager;
import star.common.PhaseManager;
import star.common.ui.StarProxyNode;
import star.coremodule.StarBeanNode;
import star.modelselector.actions.SelectInSimulationAction;

/**
 * Proxy node class used to represent a phase creator model included in the
 * proxy hierarchy. Its children are proxies of {@link Phase},
 * {@link PhaseInteractionManager} and {@link PhaseManager} objects.
 */
class PhaseCreatorProxyNode extends StarProxyNode {
  
  /**
   * Creates a new proxy node around a phase creator model.
   * 
   * @param mdl The phase creator target
   */
  PhaseCreatorProxyNode(Model mdl) throws IntrospectionException {
    // Any Model is accepted, but ContinuumProxyNode builds this node only for PhaseCreators.
    super(mdl);
  }
  
  /**
   * @return The name of the phase creator object embedded within this 
   *        proxy node.
   */
  @Override
  public String getName() {
    return getDisplayName();
  }

  /**
   * @return The display name of the original node of the target model.
   */
  @Override
  public String getDisplayName() {
    return ModelSelectionUtilities.getTargetNodeDisplayName(this);
  }

  /**
   * Returns the context menu actions established for this proxy node.
   * 
   * @param isContext Boolean flag, identifies if the requested actions
   *        are for a context menu.
   * @return The actions for this proxy node: select in simulation.
   */
  @Override
  public Action[] getActions(boolean isContext) {
    // The only action is select-in-simulation, with no separators.
    Action[] actions = new Action[] { 
      SystemAction.get(SelectInSimulationAction.class),
    };
    return actions;
  }

  /**
   * Created an appropriately typed proxy for the specified child node.
   * 
   * @param obj Node containing the object to proxy.
   * @return Child node.
   */
  @Override
  protected StarBeanNode createNode(Object obj) throws IntrospectionException {
    StarBeanNode node = null;
    // PhaseInteractionManager is tested before PhaseManager because it is passed on as a
    // PhaseManager. Reversing the order would give it the plain phase manager proxy.
    if (obj instanceof Phase)
    {
      node = new PhaseProxyNode((Phase)obj);
    }
    else if (obj instanceof PhaseInteractionManager)
    {
      node = new PhaseInteractionManagerProxyNode((PhaseInteractionManager)obj);
    }
    else if (obj instanceof PhaseManager)
    {
      node = new PhaseManagerProxyNode((PhaseManager)obj);
    }
    // Null is returned for child types that get no proxy.
    return node;
  }
}
