package star.modelselector.ui;

import java.awt.Dimension;
import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Continuum;
import star.common.StarUtils;
import star.common.ui.RootProcessNode;
import star.common.ui.StarProxyNode;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanTreeView;
import star.coremodule.StarChildren;
import star.coremodule.actions.RootAction;
import star.coremodule.actions.RootObjectCookie;
import star.coremodule.ui.RootObjectView;
import star.modelselector.actions.CreatePhaseAction;
import star.modelselector.actions.SelectInSimulationAction;

/**
 * Presents a continuum tree to the user, to be used by the continuum model 
 * selection mechanism. The tree is made of {@code StarProxyNode} instances
 * rooted at a proxy of the base continuum.
 */
final class ContinuumView extends RootObjectView
{
  
  /** The action used to open the PhaseCreator's creation interface */
  private static final String ACTION_PHASE_CREATE = "CreatePhase"; 
  
  /** The action associated with the <tt>SelectInSimulationAction</tt> class. */
  private static final String ACTION_SELECT_IN_SIMULATION =
    "SelectInSimulation";
  
  private static final Logger LOGGER = Logger.getLogger(ContinuumView.class.getName());
  
  /** This value represents a minimum preferred width for the Continuum View,
   * It works around the default behaviour used for JTree components that want 
   * to include their entire visible node paths in the preferred width 
   * determination.
   */ 
  private static final int MINIMUM_PREFERRED_WIDTH = 200;
  
  /** 
   * The proxy node representing the root of the tree displayed in this view.
   * The Continua view is structured in a manner that displays exclusively a
   * single continuum in the view.
   */
  private ContinuumProxyNode baseContinuumNode;
  
  /** The current proxy node selection. */
  private StarProxyNode selectionNode;
  
  /** Notifies observes of selection changes. */
  private final NeoSubject subjSelectionChange;
  
  /**
   * Creates a new view with the given root process node handler class.
   * 
   * @param rootProcessNode Handles the life cycle of the target 
   *	<tt>RootProcessObject</tt>.
   */
  ContinuumView(RootProcessNode rootProcessNode) {
    super(rootProcessNode, new StarBeanTreeView());
    // Clears any fixed preferred size so it is computed from the tree content and clamped by
    // getPreferredSize below.
    getTreeView().setPreferredSize(null);
    // The actions are bound to this view's lookup and stored under the names declared above.
    configureActions();
    subjSelectionChange = new NeoSubject();
  }
  
  /**
   * Returns the preferred size of this view. This overrides the base class
   * method so that especially long continuum names do not reduce the view
   * below a minimum preferred width.
   */      
  @Override
  public Dimension getPreferredSize()
  {
    Dimension prefSize = super.getPreferredSize();
    // Only the width is clamped. For example, a computed width of 150 becomes 200, while 320 stays
    // 320.
    prefSize.width = Math.max(prefSize.width, MINIMUM_PREFERRED_WIDTH);
    return prefSize;
  }
  
  private void configureActions()
  {
    Lookup context = getLookup();
    RootAction selectInSimulationAction = 
      (RootAction) SystemAction.get(SelectInSimulationAction.class);
    RootAction phaseCreateAction = 
      (RootAction) SystemAction.get(CreatePhaseAction.class);
    ActionMap am = getActionMap();
     am.put(ACTION_PHASE_CREATE, 
      phaseCreateAction.createContextAwareInstance(context));
    am.put(ACTION_SELECT_IN_SIMULATION, 
      selectInSimulationAction.createContextAwareInstance(context));
  }
  
  /**
   * Selects the node representing the given object, if the object is a
   * <tt>ClientServerObject</tt>.
   * 
   * @param object The object to be selected.
   */
  void setSelectedObject(Object object)
  {
    // Objects that are not ClientServerObjects are ignored and leave the selection unchanged.
    if (object instanceof ClientServerObject)
    {
      ClientServerObject cso = (ClientServerObject) object;
      StarUtils.selectObjectsInRootObject(Collections.singleton(cso), this);
    }
  }
  
  /** Abstract method override. Identifies the node representing the specified
   * bean.
   * @param bean The bean to lookup.
   * @return The node representing the <tt>bean</tt>. Null will be returned if
   *         the <tt>bean</tt> is not covered by this view's hierarchy.
   */
  @Override
  public Node lookupNode(Object bean)
  {
    StarProxyNode resultNode = null;
    // Requires buildTree to have succeeded first, because baseContinuumNode is dereferenced here.
    // Matching is by identity, not equals.
    if (baseContinuumNode.getObject() == bean)
      resultNode = baseContinuumNode;
    else
      resultNode = findDescendantNode(bean, baseContinuumNode);
    return resultNode;
  }
  
  /** Requests a refresh of the children nodes of the base continuum node. */
  void refreshNodes()
  {
    // Guards against a missing tree, whether buildTree was never called or it failed.
    if (baseContinuumNode != null)
      baseContinuumNode.updateChildrenNodes();
  }
  
  /** Recursive search algorithm that locates the node matching the targeted bean
   * contained within hierarchy with the specified <tt>parentNode</tt> as its root.
   * @param bean The bean to lookup.
   * @param parentNode The parent node.
   * @return The <tt>StarProxyNode</tt> object encapsulating the bean. Null
   *         will be returned if the bean is not found under
   *         the <tt>parentNode</tt> hierarchy or if <tt>parentNode</tt> does not have
   *         children nodes instantiated.
   */
  private StarProxyNode findDescendantNode(
    Object bean, 
    StarProxyNode parentNode)
  {
    StarProxyNode resultNode = null;
    // Only children that already exist are searched, so a bean in a subtree that has not been
    // created yet returns null.
    StarChildren children = parentNode.getChildrenNodes();
    if (children != null)
    {
      List<Node> childNodes = Arrays.asList(children.getNodes());
      Iterator<Node> itrNodes = childNodes.iterator();
      boolean found = false;
      // Depth-first search that stops at the first match. Children that are not StarProxyNodes are
      // skipped without descending into them.
      while (itrNodes.hasNext() && !found) {
        Node node = itrNodes.next();
        if (node instanceof StarProxyNode)
        {
          StarProxyNode childNode = (StarProxyNode)node;
          if (childNode.getObject() == bean)
            resultNode = childNode;
          else
            resultNode = findDescendantNode(bean, childNode);
          found = (resultNode != null);
        }
      }
    }
    return resultNode;
  }
  
  /**
   * 
   * Used to generate the continuum tree with the specified root.
   * 
   * @param continuum The continuum to populate this UI with.
   */
  void buildTree(Continuum continuum)
  {
    try
    {
      baseContinuumNode = new ContinuumProxyNode(continuum);
      // The root must be set before the tree component is configured, since the listeners attach
      // to the tree showing this root.
      getExplorerManager().setRootContext(baseContinuumNode);
      JTree tree = getTreeComponent();
      tree.addTreeSelectionListener(new ContinuumTreeSelectionHandler());
      tree.getModel().addTreeModelListener(new ContinuumTreeModelHandler());
      // Single selection matters because the selection handler reads only evt.getPath().
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.
                                                SINGLE_TREE_SELECTION);
    }
    catch (IntrospectionException e)
    {
      // On failure the view is left without a new root, and baseContinuumNode keeps its previous
      // value.
      LOGGER.log(NeoErrorManager.SEVERE, 
                 "Exception occurred while building the Continuum tree", e);
    }
  }

  /**
   * This callback method is concerned with creating the root object cookie.
   *
   * @param rpo The root process object that has changed.
   * @return The root object cookie associated with this view.
   */
  @Override
  protected RootObjectCookie createRootCookie(RootProcessObject rpo)
  {
    // The cookie is built from this view's own root process object; the rpo argument is not read.
    return new RootObjectCookie(getRootProcessObject());
  }

  /**
   * Expands the tree from the base continuum node.
   */
  void expandTree()
  {
    // Passing true expands the whole subtree, not just the first level.
    getTreeView().expandNode(baseContinuumNode, true);
  }
  
  /** @return JTree component associated with this view */
  private JTree getTreeComponent()
  {
    return getTreeView().getTree();
  }
  
  /** Adds a selection change observer to the internal observable property.
   * @param obsvr 
   *        the observer to add.
   */
  void addSelectionChangeObserver(NeoObserver obsvr)
  {
    subjSelectionChange.addObserver(obsvr);
  }
  
  /** Removes a selection change observer to the internal observable property.
   * @param obsvr 
   *        The observer to remove.
   */
  void removeSelectionChangeObserver(NeoObserver obsvr)
  {
    subjSelectionChange.deleteObserver(obsvr);
  }

  //INNER CLASSES

  /** Handles Proxy Node selection. Notifies the selection change observers
   * with the object of a newly selected proxy node.
   */
  private class ContinuumTreeSelectionHandler implements
    javax.swing.event.TreeSelectionListener
  {
    @Override
    public void valueChanged(TreeSelectionEvent evt)
    {
      TreePath path = evt.getPath();
      // Maps the tree's visualizer object back to its Node.
      Node node = Visualizer.findNode(path.getLastPathComponent());
      if (node instanceof StarProxyNode)
      {
        StarProxyNode proxyNode = (StarProxyNode)node;
        // Repeated events for the same node are ignored, so observers hear only real selection
        // changes.
        if (proxyNode != selectionNode)
        {
          selectionNode = proxyNode;
          // Observers receive the bean, which may be a Continuum, PhaseCreator, phase or manager,
          // not the node itself.
          subjSelectionChange.notifyObservers(selectionNode.getObject());
        }
      }
    }
  }

  /**
   * Handles changes to the tree structure. When nodes are removed and the
   * selection is lost or lies under the removed nodes' parent, the parent
   * path becomes selected.
   */
  private class ContinuumTreeModelHandler implements TreeModelListener
  {
    /**
     * Implements the abstract treeNodesChanged() method from the super-
     * class hierarchy. No Action is taken for this variation.
     * @param evt The generated event.
     */
    @Override
    public void treeNodesChanged(TreeModelEvent evt) {
    }
    
    /**
     * Implements the abstract treeNodesInserted() method from the super-
     * class hierarchy. No action is taken for this type of event.
     * @param evt The generated event.
     */
    @Override
    public void treeNodesInserted(TreeModelEvent evt) {
    }
    
    /**
     * Implements the tree node removal logic. Selects the parent path of the
     * removed nodes if there is no selection or the selection is a
     * descendant of that path.
     * @param evt The generated event.
     */
    @Override
    public void treeNodesRemoved(TreeModelEvent evt) {
      JTree tree = getTreeComponent();
      TreePath sourcePath = evt.getTreePath();
      TreePath selectPath = tree.getSelectionPath();
      
      // isDescendant is also true when both paths are equal. When the parent itself was selected
      // it is selected again, and the selection handler then ignores it as unchanged.
      if (selectPath == null || sourcePath.isDescendant(selectPath)) {
        tree.setSelectionPath(sourcePath);
      }
    }
    
    /**
     * Abstract method implementation. Takes no action.
     * 
     * @param evt The captured event.
     */
    @Override
    public void treeStructureChanged(TreeModelEvent evt) {
    }
  }
}
