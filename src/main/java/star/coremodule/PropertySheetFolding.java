package star.coremodule;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.Sheet;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.ui.RootObjectView;

/**
 * Provides the logic for folding into/out of STAR NetBeans property sheets
 * (used only for the parent nodes folding).
 */

class PropertySheetFolding {
  private static final Logger logger = Logger.getLogger(PropertySheetFolding.class.getName());
  /** The StarBeanNode associated with (and which owns) this parent-child folding. */
  private final StarBeanNode starBeanNode;
  /** The associated RootObjectView instance. */
  private final RootObjectView rootView;
  /** The base property sets rendered by the StarBeanNode (i.e., the property sets owned by
      the parent node). */
  private final Node.PropertySet[] basePropertySets;
  /** The observer used to monitor child property changes. */
  private final NeoObserver propertyChangeObserver = new CsoPropertyChangeObserver();
  /** A listener to the parent StarBeanNode object. */
  private final NodeListener starBeanNodeListener = new StarBeanNodeListener();
  /** A listener to the child nodes owned by the parent StarBeanNode. */
  private final NodeListener childNodeListener = new ChildNodeListener();
  /** The child StarBeanNode objects whose properties have been folded into the parent
      StarBeanNode properties. These objects are temporarily created purely for the
      purpose of determining properties for the parent node. */
  private final List<StarBeanNode> foldedStarChildren = new ArrayList<StarBeanNode>();
  /** Keys to the child StarBeanNode objects whose properties have not been folded into
      the parent StarBeanNode properties. */
  private List<Object> nonFoldingStarChildrenKeys = Collections.emptyList();
  /** true if there are properties folded in from the child StarBeanNode objects,
      false otherwise. */
  private boolean hasFoldedChildProperties = false;
  /** Indicates if the StarBeanNode children should be folded (true) or not (false). */
  private boolean foldingEnabled = true;

  /**
   * Constructs a PropertySheetFolding object.
   * @param starBeanNode The StarBeanNode associated with/owned by this
   * PropertySheetFolding object.
   */
  PropertySheetFolding(StarBeanNode starBeanNode) {
    this.starBeanNode = Objects.requireNonNull(starBeanNode);
    this.rootView = Objects.requireNonNull(starBeanNode.getRootObjectView());
    // The parent's own property sets are captured once, here. Every rebuild starts from this
    // snapshot rather than from whatever sheet the node currently shows, so folded child
    // properties are not folded in a second time.
    this.basePropertySets = starBeanNode.getPropertySets();
  }

  /**
   * Called to perform cleanup (stops the property change observer).
   */
  void finish() {
    this.propertyChangeObserver.finish();
  }

  /**
   * Reconstructs the properties for the StarBeanNode (by updating/refreshing all of the
   * property sets), call this method to cause a change in the folding state. For example,
   * if a new OEP has been added to a TP then the folded properties of this node are changed
   * for the new OEP.
   * @param keys The latest set of OEP keys.
   */
  void refreshAllProperties(Collection<?> keys) {
    // Temporarily create the children StarBeanNode objects in order to construct the
    // property sets for the StarBeanNode.
    destroyFoldedStarChildren();
    // Order matters. Old temporary children are destroyed first. Partitioning then fills
    // foldedStarChildren and the non-folding keys, which the sheet assembly and the children
    // update read.
    partitionStarChildren(keys);
    assembleNodePropertySheet();
    updateStarChildren();
  }

  // ----------
  // Accessors
  // ----------

  /**
   * Returns a modifiable list containing the keys for the child StarBeanNode objects whose
   * properties have NOT been folded into the properties of this node.
   * @return A modifiable list containing the keys for the child StarBeanNode objects whose
   * properties have NOT been folded into the properties of this node.
   */
  List<Object> getNonFoldingStarChildrenKeys() {
    // A copy is returned, so callers may modify it without changing the stored key list.
    return new ArrayList<Object>(nonFoldingStarChildrenKeys);
  }

  /**
   * Indicates if there are any properties folded in from child StarBeanNode objects.
   * @return true if there are properties folded in from child StarBeanNode objects,
   * false otherwise.
   */
  boolean hasFoldedChildProperties() {
      return hasFoldedChildProperties;
  }

  /**
   * Indicates if the StarBeanNode children should be folded (true) or not (false).
   * @return true if the StarBeanNode children should be folded, false otherwise.
   */
  boolean isFoldingEnabled() {
      return foldingEnabled;
  }

  /**
   * Used to indicate whether the star children should be folded (i.e., this parent
   * node should render the properties of its child nodes). Setting this to true only
   * makes sense for containers that host parent-child relationships. For example,
   * a Boundary node folding the properties of its boundary conditions, is a parent-child
   * relationship. The same node folding the boundary condition options properties is NOT
   * a parent-child relationship (these are the core options such as Phi/U/V/etc and
   * their associated properties). Whether the child nodes are actually folded depends on
   * the canBeFolded method for the node children.
   * @param enabled true if the star children should be folded (if their
   * canBeFolded methods allow it).
   */
  void setFoldingEnabled(boolean enabled) {
    // Setting the current value again does nothing, which avoids rebuilding the children and
    // reselecting.
    if (enabled != isFoldingEnabled()) {
      foldingEnabled = enabled;
      // Must refresh/re-construct the nodes with (or w/o) the Children.LEAF children.
      // Note that this does NOT involve the parent container (just the parent node's
      // children).
      this.starBeanNode.updateChildrenNodes();
      // This is necessary because cell editors have begun editing, the
      // updateChildrenNodes call above will cause the cell editor to go away.
      reselectSelectedNodes();
    }
  }

  // ----------------------------------
  // Methods used to fold the children
  // (i.e., their properties) in a
  // static sense. The children are
  // actually destroyed after folding
  // the properties.
  // ----------------------------------

  /**
   * Temporarily creates all of the child StarBeanNode objects (including their properties)
   * that are to be folded into the parent StarBeanNode properties. This method is called
   * by the parent node to assemble the properties to render in the parent node's property
   * sheets.
   */
  private void partitionStarChildren(Collection<?> keys) {
    Objects.requireNonNull(keys);
    // Note that the following preserves the *order* of the added/updated children.
    starBeanNode.removeNodeListener(this.starBeanNodeListener);
    // The parent listener is removed before it is added again, so repeated refreshes keep one
    // registration. The observer is stopped and then reattached, starting with the parent's bean.
    this.propertyChangeObserver.finish();
    starBeanNode.addNodeListener(this.starBeanNodeListener);
    attachBeanPropertyChangeObserver(starBeanNode);

    // Keys that fold are removed through the iterator, so what remains is the non-folding keys in
    // their original order.
    this.nonFoldingStarChildrenKeys = new ArrayList<Object>(keys);
    for (Iterator<Object> iter = this.nonFoldingStarChildrenKeys.iterator(); iter.hasNext(); ) {
      Object key = iter.next();

      // Create the child node so that we can 'pull up' its properties. Note that there
      // are a slew of restrictions upon whether a child node can be folded (for example,
      // the child node must be a leaf node). The latter two restrictions cannot occur
      // as the child node is being created but is subsequently removed in this method
      // if the child is not to be folded.
      StarBeanNode starChild = null;
      try {
        starChild = starBeanNode.createNode(key);
      } catch (IntrospectionException iex) {
        // A creation failure aborts the loop, and the remaining keys are not examined.
        throw new NeoException("Unable to create temporary StarBeanNode: ", iex);
      }
      // A null node leaves its key in the non-folding list.
      if (starChild != null) {
        if (okToFold(starChild)) {
          this.foldedStarChildren.add(starChild);
          addChildListeners(starChild);
          attachBeanPropertyChangeObserver(starChild);
          iter.remove();
        } else {
          starChild.finish();
        }
      }
    }
    // True only if at least one child passed okToFold in this pass.
    hasFoldedChildProperties = !this.foldedStarChildren.isEmpty();
  }

  private boolean okToFold(StarBeanNode childNode) {
    // Every condition must hold. The policy flag and the enabled flag are checked before any
    // child-specific test.
    return starBeanNode.getChildrenFoldingPolicy().shouldFoldChildren &&
      isFoldingEnabled() &&
      childNode.canBeFolded() &&
      starBeanNode.canCopy() &&
      childNode.canCopy() &&
      childNode.getChildren().equals(Children.LEAF) &&
      containsOnlyStandardActions(childNode);
  }

  /*
     This tests to see whether all the actions are the Leaf node actions. If not, this
     means the childNode has to be a 'real' node. However, if all the actions (ignoring
     the separators) are the Leaf node actions, then this node can be 'folded up' into the
     parent node.
  */
  private static boolean containsOnlyStandardActions(StarBeanNode childNode) {
    // A child with no actions passes. Every action it returns must appear in the folding parent
    // action list.
    boolean result = true;

    final List<SystemAction> standardLeafNodeActions =
      Arrays.asList(StarBeanNode.getFoldingParentNodeActions());
    final Action[] childActions = childNode.getActions(false);
    for (Action childAction : childActions) {
      if (!standardLeafNodeActions.contains(childAction)) {
        result = false;
        break;
      }
    }
    return result;
  }

  /**
   * Whenever a child StarBeanNode within a parent StarBeanNode is updated (meaning some
   * sort of change has happened), then a new property needs to be "folded" into the parent
   * StarBeanNode property sheet, the following adds a listeners to the child StarBeanNode
   * StarBeanNode to look for the required property change events.
   */
  private void addChildListeners(final StarBeanNode node) {
    attachBeanPropertyChangeObserver(node);
    // The following must be processed after any recreated child node that gets re-created
    // when the parent object is recreated.
    node.addNodeListener(this.childNodeListener);
  }

  private void attachBeanPropertyChangeObserver(StarBeanNode node) {
    // If the node's bean is a ClientServerObject then listen for property changes
    // in order to cause the node's properties to update in the Properties View.
    final Object bean = node.getBean();
    // Beans that are not ClientServerObjects get no observer, so their property changes do not
    // trigger reselection here.
    if (bean instanceof ClientServerObject) {
      // Listening to the ClientServerObject's PropertyChangeObservable,
      // instead of PropertyChangeSupport transparently causes propertychange
      // listeners in Java and C++ to be notified of property changes.
      ClientServerObject cso = (ClientServerObject) bean;
      cso.getPropertyChangeObservable().addObserver(propertyChangeObserver);
    }
  }

  /**
   * Assembles/constructs the NetBeans property sets needed to render the parent (and
   * folded children) properties.
   */
  private void assembleNodePropertySheet() {
    // Aggregate the basic properties (as is) from this parent node with those from
    // all the child nodes.
    Sheet combinedSheet = Sheet.createDefault();
    Sheet.Set sheetSet = combinedSheet.get(Sheet.PROPERTIES);
    List<Node.Property<?>> childrenProperties = new ArrayList<Node.Property<?>>();
    // Child properties are appended in the order of foldedStarChildren, which follows the key
    // order.
    for (StarBeanNode child : this.foldedStarChildren) {
      Node.PropertySet[] childPropertySets = child.getPropertySets();
      // Children with a null or empty set array contribute nothing.
      if (null != childPropertySets && childPropertySets.length > 0) {
        List<Node.Property<?>> properties = aggregatePropertiesFromSets(childPropertySets);
        childrenProperties.addAll(properties);
      }
      // IMPORTANT: The child properties are NOT 'aliased' in this step. Rather,
      // this happens when the child actually renders its own property sheet.
      // The NodePropertySupport::getValue methods in the child know, via their
      // values being copied here, that another node is the actual owner. Therefore,
      // the child node knows it must use the instance specified by the parent in
      // the getValue calls embedded within the copied properties.
    }
    List<Node.Property<?>> baseProperties = aggregatePropertiesFromSets(basePropertySets);
    List<Node.Property<?>> combinedProperties = foldInChildProperties(
      baseProperties, childrenProperties);
    sheetSet.put(combinedProperties.toArray(new Node.Property[combinedProperties.size()]));
    combinedSheet.put(sheetSet);
    starBeanNode.resetPropertySheet(combinedSheet);
  }

  private static List<Node.Property<?>> aggregatePropertiesFromSets(Node.PropertySet[] propertySets) {
    Objects.requireNonNull(propertySets);
    // Null properties are skipped. Set order and then property order are preserved.
    List<Node.Property<?>> result = new ArrayList<Node.Property<?>>();
    for (Node.PropertySet propertySet : propertySets) {
      final Node.Property<?>[] properties = propertySet.getProperties();
      for (Node.Property<?> property : properties) {
        if (null != property) {
          result.add(property);
        }
      }
    }
    return result;
  }

  /**
   * Folds in the child star bean node properties into the list of properties for the BC
   * parent. The child properties are inserted right after the first base property whose
   * name matches the folding policy's parent property name.
   * @param baseProperties the list of properties for the BC parent. This need not contain
   * a single object property.
   * @param childrenProperties the list of properties representing the child star bean nodes.
   * Note that none of the properties need have the same value for getBean.
   * @return the MUTABLE list of folded in properties that will be used to render the
   * Boundary node properties (including the folded properties). Note that the list is not
   * sorted (i.e., if no parent property matches, all folded properties appear at the end).
   */
  private List<Node.Property<?>> foldInChildProperties(
    List<Node.Property<?>> baseProperties,
    List<Node.Property<?>> childrenProperties) {

    // The capacity is sized for both lists, so adding does not regrow the list.
    List<Node.Property<?>> combinedProperties = new ArrayList<>(
      baseProperties.size() + childrenProperties.size());

    final String parentPropertyName =
            starBeanNode.getChildrenFoldingPolicy().parentPropertyName;
    boolean addedChildProperties = false;

    // Children are inserted only after the first base property whose name matches. For example,
    // base [A, B, C], parent name B and children [x, y] give [A, B, x, y, C].
    for (Node.Property<?> property : baseProperties) {
      combinedProperties.add(property);
      if (!addedChildProperties && Objects.equals(parentPropertyName, property.getName())) {
        combinedProperties.addAll(childrenProperties);
        addedChildProperties = true;
      }
    }
    // With no match the children go last, e.g. [A, B, C, x, y].
    if (!addedChildProperties) {
      // Need to add the child properties here.
      combinedProperties.addAll(childrenProperties);
    }

    return combinedProperties;
  }

  private void updateStarChildren() {
    final StarChildren starChildren = starBeanNode.getChildrenNodes();
    // When every child folded, the node becomes a leaf.
    if (this.nonFoldingStarChildrenKeys.isEmpty()) {
      // All child nodes are "folded up", set the children to LEAF.
      starBeanNode.setStarChildren(Children.LEAF);
    } else {
      starChildren.setChildrenKeys(this.nonFoldingStarChildrenKeys);
      // Auto-expand the node if the parent node is expanded.
      if (starBeanNode.getParentNode() != null &&
          rootView.getTreeView().isExpanded(starBeanNode.getParentNode())) {
        rootView.expandNode(starBeanNode);
      }
    }
  }

  private void destroyFoldedStarChildren() {
    for (Iterator<StarBeanNode> iter = this.foldedStarChildren.iterator();
    iter.hasNext(); ) {
      StarBeanNode child = iter.next();
      // A failed destroy is logged, but finish still runs and the child is still removed, so the
      // list always ends empty.
      try {
        child.destroy();
      } catch (IOException ioEx) {
        ioEx.printStackTrace();
        logger.log(NeoErrorManager.INFO, "Failed to destroy folded star child", ioEx);
      } finally {
        child.finish();
      }
      iter.remove();
    }
  }

  private void reselectSelectedNodes() {
    Node[] selectedNodes = rootView.getSelectedNodes();
    // Only when this node is the last selected one, reselecting the same nodes rebuilds the
    // property sheet display.
    if (0 < selectedNodes.length && selectedNodes[selectedNodes.length - 1] == this.starBeanNode) {
        rootView.selectNodes(selectedNodes);
    }
  }

  // --------------------------------------
  // Private client-side-specific observers
  // --------------------------------------

    /**
     * Wraps the notifications received from the ClientServerObject's
     * PropertyChangeSupport.
     */
    private class CsoPropertyChangeObserver extends NeoObserver {
        // Note that the source is the ClientServerObject sending the notification
        // (which may or may not be a StarClientServerObject), and the arg is the
        // propertyChangeEvent.
        @Override
        public void update(NeoSubject subject, Object arg) {
            // Property notifications may arrive off the Swing event thread, so reselection is
            // queued onto it.
            SwingUtilities.invokeLater(() -> PropertySheetFolding.this.reselectSelectedNodes());
        }
    }

  // --------------------------------------
  // Private node-specific listeners
  // --------------------------------------

  private class StarBeanNodeListener extends NodeAdapter {
    public void nodeDestroyed(NodeEvent nodeEvent) {
      final Node obj = nodeEvent.getNode();
      // The listener detaches itself from the destroyed node before the temporary children are
      // torn down.
      obj.removeNodeListener(this);
      destroyFoldedStarChildren();
    }
  }

  private class ChildNodeListener extends NodeAdapter {
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
      // Propogate the property set change in the child up to the parent.
      if (Node.PROP_PROPERTY_SETS.equals(pce.getPropertyName())) {
        // Any property set change in a folded child rebuilds the whole combined sheet.
        assembleNodePropertySheet();
      }
    }

    public void nodeDestroyed(NodeEvent nodeEvent) {
      nodeEvent.getNode().removeNodeListener(this);
    }
  }
}
