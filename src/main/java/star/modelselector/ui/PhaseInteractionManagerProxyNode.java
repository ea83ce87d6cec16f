package star.modelselector.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.stream.Collectors;

import javax.swing.Action;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.common.PhaseInteraction;
import star.common.PhaseInteractionManager;
import star.common.actions.NewPhaseInteractionAction;
import star.modelselector.actions.SelectInSimulationAction;

/**
 * Specialized proxy node class used to represent a phase interaction manager.
 */
class PhaseInteractionManagerProxyNode extends PhaseManagerProxyNode {
  
  /**
   * Creates a new proxy node around a phase interaction manager.
   * 
   * @param mgr The source object from which this proxy node is being created.
   */
  PhaseInteractionManagerProxyNode(PhaseInteractionManager mgr) 
    throws IntrospectionException {
    // Passing mgr to the PhaseManagerProxyNode constructor requires PhaseInteractionManager to be
    // a PhaseManager.
    super(mgr);
  }

  /** 
   * Returns the context menu actions established for this proxy node. These
   * include:
   * <p><ul><li>Create new interaction object (
   * {@link NewPhaseInteractionAction}).</li>
   * <li>Paste action.</li>
   * <li>Select in simulation ({@link SelectInSimulationAction}).</li></ul>
   * @param isContext 
   *        Boolean flag, identifies if the requested actions
   *        are for a context menu.
   * @return The actions for this proxy node.
   * @see PhaseManagerProxyNode#getActions(boolean) super class method
   */
  @Override
  public Action[] getActions(boolean isContext) {
    // Replaces the superclass menu entirely, so the superclass layout is not reused here. Null
    // entries become separators.
    Action[] actions = new Action[] { 
      SystemAction.get(NewPhaseInteractionAction.class), 
      null,
      SystemAction.get(PasteAction.class),
      null,
      SystemAction.get(SelectInSimulationAction.class),
    };
    return actions;
  }
  
  /** Returns the set of the node's child key objects.
   * @return A collection of objects used as the children keys.
   * @see PhaseManagerProxyNode#getChildrenKeys() Overridden  method 
   *      which filters the original node's children keys for phase interactions
   */
  @Override
  @SuppressWarnings({"unchecked"})
  protected synchronized Collection<? extends Object> getChildrenKeys()
  {
    // Keys first pass PhaseManagerProxyNode's Phase filter, so only objects that are both a Phase
    // and a PhaseInteraction remain.
    Collection<? extends Object> keys = super.getChildrenKeys();
    return keys.stream()
               .filter(PhaseInteraction.class::isInstance)
               .collect(Collectors.toList());
  }
}
