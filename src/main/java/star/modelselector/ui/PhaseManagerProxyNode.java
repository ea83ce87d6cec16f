package star.modelselector.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.common.Phase;
import star.common.PhaseManager;
import star.common.ui.PhaseManagerNode;
import star.common.ui.StarProxyNode;
import star.coremodule.StarBeanNode;
import star.modelselector.actions.SelectInSimulationAction;

/**
 * Base proxy node class used to represent any phase manager included in the
 * proxy hierarchy.
 */
class PhaseManagerProxyNode extends StarProxyNode {
  
  /**
   * Creates a new proxy node around a phase manager.
   * 
   * @param mgr The target source object.
   */
  PhaseManagerProxyNode(PhaseManager<?> mgr) throws IntrospectionException {
    super(mgr);
  }
  
  /**
   * @return The name of the phase manager object embedded within this 
   *        proxy node.
   */
  @Override
  public String getName() {
    return getDisplayName();
  }

  /**
   * @return The display name of the original node of the target phase
   *         manager.
   */
  @Override
  public String getDisplayName() {
    return ModelSelectionUtilities.getTargetNodeDisplayName(this);
  }

  /**
   * Returns the context menu actions for this proxy node, in the following
   * order:
   * <p><ul><li>The super class actions (optional).</li>
   * <li>A spacing menu item (only if there are super class actions).</li>
   * <li>{@link SelectInSimulationAction}.</li></ul>
   * @param isContext
   *        boolean flag, identifies if the requested actions are for a 
   *        context menu.
   * @return The array encompassing all the actions for this proxy node.
   */
  @Override
  public Action[] getActions(boolean isContext) {
    List<Action> actions = new ArrayList<>();
    // Superclass actions come first, in their original order.
    actions.addAll(Arrays.asList(super.getActions(isContext)));
    // The separator is added only when the superclass contributed actions. With none, the menu
    // holds only select-in-simulation.
    if (!actions.isEmpty())
      actions.add(null);
    
    actions.add(SystemAction.get(SelectInSimulationAction.class));
    
    // Null separator entries are kept in the returned array.
    return actions.stream().toArray(Action[]::new);
  }
  
  /** Returns the set of the node's child key objects.
   * @return A collection of objects used as the children keys.
   * @see StarProxyNode#getChildrenKeys() Overridden  method 
   *      which filters the original node's children keys for phases
   */
  @Override
  @SuppressWarnings({"unchecked"})
  protected synchronized Collection<? extends Object> getChildrenKeys()
  {
    Collection<? extends Object> keys = super.getChildrenKeys();
    // Children other than phases are hidden. This matches createNode, which builds proxies only
    // for phases.
    return keys.stream()
               .filter(Phase.class::isInstance)
               .collect(Collectors.toList());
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
    if (obj instanceof Phase)
    {
      node = new PhaseProxyNode((Phase)obj);
    }
    // Null is returned for anything that is not a Phase.
    return node;
  }

  /** Uses the paste types of the original node when it is a phase manager
   * node.
   */
  @Override
  protected void createPasteTypes(Transferable trnsfrbl, List<PasteType> list)
  {
    StarBeanNode originalNode = getOriginalNode();
    // Paste types are borrowed only from a PhaseManagerNode original. Otherwise the list is left
    // unchanged and nothing can be pasted here.
    if (originalNode instanceof PhaseManagerNode)
    {
      list.addAll(
        Arrays.asList(
          originalNode.getPasteTypes(trnsfrbl)));
    }
  }
}
