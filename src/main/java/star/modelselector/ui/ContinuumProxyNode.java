package star.modelselector.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoProvider;
import star.common.Continuum;
import star.common.Model;
import star.common.ModelManager;
import star.common.PhaseCreator;
import star.common.ui.StarProxyNode;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.RenameObjectAction;
import star.modelselector.actions.SelectInSimulationAction;

/**
 * Proxy node class used to represent a Continuum in the {@code ContinuumView}.
 * Its children are proxies of the phase creators found in the continuum's
 * model managers.
 */
class ContinuumProxyNode extends StarProxyNode
  implements CsoProvider
{
  
    
  /**
   * Creates a new proxy node object representing the specified continuum.
   *
   * @param continuum The target continuum of this proxy node.
   */
  ContinuumProxyNode(Continuum continuum) throws IntrospectionException
  {
    // The superclass decides whether this node has children.
    super(continuum);
  }
  
  /**
   * Creates a new Continuum proxy with the specified properties.
   * 
   * @param continuum  Target continuum object.
   * @param hasChildren  Boolean indicator determine if this proxy has 
   *        children nodes.
   * @throws IntrospectionException  If an error occurs during any of 
   *         introspection steps required to obtain the newly created 
   *         Continuum proxy node object. 
   */
  protected ContinuumProxyNode(Continuum continuum, boolean hasChildren) throws IntrospectionException
  {
    super(continuum, hasChildren);
  }
  
  /** Given the name constraints for this type of proxy node, this override
   * simply uses the {@link #getDisplayName() getName} method.
   * @return  The name of this proxy node.
   */
  @Override
  public String getName()
  {
    // Name and display name are kept identical, and both come from the original node.
    return getDisplayName();
  }

  /** Returns a context-aware display name used by this proxy node. This
   * returns the name of the proxy's conjugate continuum used  during model
   * visualization.
   * @return The proxy's target continuum name
   */
  @Override
  public String getDisplayName()
  {
    // Shows "(not yet named)" when there is no original node.
    return ModelSelectionUtilities.getTargetNodeDisplayName(this);
  }
 
  /** @return The continuum contained by this proxy node*/
  Continuum getContinuum()
  {
    // Both constructors accept only a Continuum, so this cast holds.
    return (Continuum)getBean();
  }

  /** @return The continuum contained by this proxy node */
  @Override
  public ClientServerObject getClientServerObject()
  {
    return getContinuum();
  }
    
  /**
   * Returns the context menu actions established for this proxy node.
   * 
   * @param isContext Boolean flag, identifies if the requested actions
   *        are for a context menu.
   * @return The actions for this proxy node: rename and select in
   *         simulation.
   */
  @Override
  public Action[] getActions(boolean isContext) {
    // A null entry is shown as a menu separator between rename and select-in-simulation.
    Action[] actions = new Action[] { 
      SystemAction.get(RenameObjectAction.class), 
      null, 
      SystemAction.get(SelectInSimulationAction.class),
    };
    return actions;
  }

  /**
   * Callback method used to identify the children keys represented.
   * Subclasses need to override this method to signal the actual 
   * children being represented.
   *
   * @return A collection of objects used as the children keys.
   */
  @Override
  @SuppressWarnings( {"unchecked"} )
  protected synchronized Collection<? extends Object> getChildrenKeys()
  {
    // Retrieve the current set of children objects for the target
    // continuum included in this proxy node. Filter this set such
    // that the returned collection contains only  objects of 
    // type PhaseCreator. Sort the collection based on the 
    // class-specific getPresentationName() method.
    Collection<? extends Object> keys = super.getChildrenKeys();
    // Model managers do not appear as a tree level. Their phase creators become direct children of
    // the continuum, merged across all managers and ordered by presentation name. Keys that are
    // not managers are dropped. A null presentation name makes the sort throw.
    return keys.stream()
               .filter(ModelManager.class::isInstance)
               .map(ModelManager.class::cast)
               .filter(this::hasPhaseCreators)
               .flatMap(this::retrievePhaseCreators)
               .sorted(Comparator.comparing(PhaseCreator::getPresentationName))
               .collect(Collectors.toList());
  }
  
  /** Retrieves and filters the phase creators found in the model managers
   * of the target continuum.
   * @param manager The target model manager.
   * @return A {@link Stream} of contained {@link PhaseCreator} objects.
   * @see ModelManager#getChildren() method.
   */
  private Stream<PhaseCreator> retrievePhaseCreators(ModelManager manager)
  {
    // Children of the manager that are not phase creators are dropped.
    return 
      manager.getChildren().stream().filter(PhaseCreator.class::isInstance)
             .map(PhaseCreator.class::cast);
  }
  
  /** A predicate used to determine whether a model manager has any phase
   * creators as children.
   * @param manager The manager to check.
   * @return  True if the manager supports one or several children of type
   *          phase creator.
   */
  private boolean hasPhaseCreators(ModelManager manager)
  {
    // Stops at the first phase creator found. A manager with no children yields false.
    return manager.getChildren().stream()
                  .anyMatch(PhaseCreator.class::isInstance);
  }

  /**
   * Factory method invoked to create a proxy node for the provided object.
   * Only models that are phase creators are proxied.
   * 
   * @param obj The object to  proxy.
   * @return Node proxying "obj" if it is a Model and a PhaseCreator, else
   *         null.  
   */
  @Override
  protected StarBeanNode createNode(Object obj) throws IntrospectionException {
    StarBeanNode node = null;
    
    // A PhaseCreator that is not also a Model gets no node. The result is null for every other
    // key.
    if (obj instanceof Model) {
      
      Model mdl = (Model)obj;
      if (obj instanceof PhaseCreator) {
        node = new PhaseCreatorProxyNode(mdl);
      }
    }
    
    return node;
  }
}
