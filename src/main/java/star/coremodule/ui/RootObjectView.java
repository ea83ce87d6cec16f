/*
 * A Swing explorer panel and NetBeans multiview element that shows a root process object's nodes
 * in a bean tree view and mirrors the root object's selection events in the tree. The constructor
 * wires up the tree, a root cookie supplied by the subclass, a lookup over both, and a weak
 * listener that refreshes the lookups when the RootObjectActive property changes. preLoad sets the
 * name, the explorer's root context and the tooltip helper. load registers the selection observer
 * and the progress presenter with the root object, and finish detaches the tooltip helper and the
 * observer. SelectedObserver maps each selected object to its node through lookupNode, expands the
 * parent and updates the selection; the visible-selection helpers all end in selectNodes.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewElementCallback;
import org.netbeans.core.spi.multiview.MultiViewFactory;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Mutex;
import org.openide.util.WeakListeners;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.Selectable;
import star.common.TaskManager;
import star.common.ui.RootProcessNode;
import star.common.ui.StarProgressPresenter;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanTreeView;
import star.coremodule.StarBeanTreeViewDropSupport;
import star.coremodule.actions.RootObjectCookie;

/**
 * The top level component for showing a RootObject's nodes.
 */
public abstract class RootObjectView extends StarExplorerPanel implements MultiViewElement
{
    // ------ INSTANCE VARIABLES ------
    
    private volatile RootProcessNode _rootProcessNode;
    /**
     * Fixed at construction from the root process node's getRootProcessObject.
     */
    private RootProcessObject _rootProcessObj = null;
    private StarBeanTreeView _treeView;
    /**
     * Null until load runs; finish removes it from the root object's selected observable.
     */
    private  SelectedObserver _selectedObserver;
    private RootObjectCookie _rootCookie = null;
    private StarProgressPresenter _progressPresenter = new StarProgressPresenter();
    /**
     * Set by the multiview host; when present, the title, tooltip and activation go through it
     * instead of through this component.
     */
    private MultiViewElementCallback _callback = null;
    private StarExplorerLookup _lkp = null;
    /**
     * Held in a field because the root process object receives only a weak wrapper; without this
     * reference the listener could be garbage collected.
     */
    private CL _chl;
    private RootObjectViewTooltipHelper tooltipHelper;
        
    public static final String PROP_HEADLESS_NODES = "headlessNodes";

    /**
     * Visible nodes come from the explorer manager, headless ones from getHeadlessSelection.
     */
    public enum SelectionType {
        Visible,
        Headless
    }

    // ------ CONSTRUCTORS ------
    
    /**
     * Creates a new view for the given RootProcessNode
     * @param rootProcessNode the given RootProcessNode
     */
    
    public RootObjectView(RootProcessNode rootProcessNode) {
        // Only this constructor turns on drag-and-drop for the tree; the two-argument constructor
        // leaves that to its caller.
        this(rootProcessNode, new StarBeanTreeView());

        _treeView.setDropTarget(true,
                () -> new StarBeanTreeViewDropSupport(
                        _treeView, _treeView.getTree(), true));
    }

    public RootObjectView (RootProcessNode rootProcessNode, 
                           StarBeanTreeView treeView)
    {
        _rootProcessNode = rootProcessNode;
        _rootProcessObj = _rootProcessNode.getRootProcessObject();
        

        // view a bean tree view
        _treeView = treeView;
        add(_treeView, BorderLayout.CENTER);   
        
        _treeView.setTopComponent(this); 
        
        // Called from the constructor, so a subclass implementation runs before that subclass's
        // own fields are initialized.
        _rootCookie = createRootCookie(_rootProcessObj);
        
        // The lookup exposes the explorer selection and action map, the root cookie and the root
        // process object.
        associateLookup(_lkp = new StarExplorerLookup(
                getExplorerManager(),
                getActionMap(),
                new Object[] { _rootCookie },
                new Object[] { _rootProcessObj }));
        
        _chl = new CL();
        _rootProcessObj.addPropertyChangeListener(WeakListeners.propertyChange(_chl, _rootProcessObj));
    }

    abstract protected RootObjectCookie createRootCookie(RootProcessObject rootProcessObject);

    
    /**
     * Detaches the tooltip helper and the selection observer; the helper is nulled, so a second
     * call skips it.
     */
    public void finish()
    {
        if (tooltipHelper != null) {
            tooltipHelper.detachListeners();
            tooltipHelper = null;
        }

        if (_rootProcessObj.getRootObject() != null) {
            _rootProcessObj.getRootObject().getSelectedObservable().deleteObserver(_selectedObserver);
        }
        _rootCookie = null;
    }

    @Override
    public int getPersistenceType()
    {
        return TopComponent.PERSISTENCE_NEVER;
    }

    /**
     * Sets the explorer's root context to the root process node, which the tree needs before it
     * can show any nodes.
     */
    public void preLoad()
    {
        // Set name to the name of the root object
        setDisplayName(_rootProcessObj.getName());

        // init the root context of the ExplorerManager
        ExplorerManager expMan = getExplorerManager();
        expMan.setRootContext(_rootProcessNode);

        tooltipHelper = new RootObjectViewTooltipHelper(this);
        tooltipHelper.attachListeners();
    }
    
    @Override
    public void setDisplayName(String s)
    {
        // Inside a multiview host the title belongs to the enclosing window, so it is routed
        // through the callback.
        if (_callback != null) {
            _callback.updateTitle(s);
        } else {
            super.setDisplayName(s);
        }
    }

    @Override
    public void setToolTipText(String toolTipText)
    {
        // Without a callback the tooltip is not applied anywhere.
        if (_callback != null) {
            TopComponent tc = _callback.getTopComponent();
                    if (tc != null) {
                        tc.setToolTipText(toolTipText);
                    }
        }
    }

    /**
     * Needs a non-null root object; the observer created here is the one finish removes. The root
     * object's tasks report progress to this view's presenter.
     */
    public void load()
    {
        // add a selection observer to the root object
        _selectedObserver = new SelectedObserver();
        _rootProcessObj.getRootObject().getSelectedObservable().addObserver(_selectedObserver);
        TaskManager tm = _rootProcessObj.getRootObject().getTaskManager();
        tm.setProgressPresenter(_progressPresenter);
    }

    public RootProcessObject getRootProcessObject()
    {
        return _rootProcessObj;
    }

    /**
     * Returns the default component. In this case the tree view.
     * @return the tree view
     */
    @Override
    public Component getDefaultComponent()
    {
        return _treeView;
    }
    
    public StarProgressPresenter getProgressPresenter()
    {
        return _progressPresenter;
    }

    /**
     * Returns the node from the bean pool of this
     * RootProcessNode.
     * @param bean the object to get the Node for
     * @return the node belonging to the object, or null
     */
    public Node lookupNode(Object bean)
    {
        // Returns null for a null bean, for a bean that is not a ClientServerObject, or when there
        // is no root node; otherwise it asks StarBeanNode for this root's node.
        Node n = null;
        if (bean != null) {
            if (bean instanceof ClientServerObject) {
                if (_rootProcessNode != null)
                    n = StarBeanNode.getNode(_rootProcessNode, (ClientServerObject) bean);
            }
        }

        return n;
    }

    /**
     * Expands the given node so that its
     * children are shown.
     * @param node the given node
     */
    public void expandNode(Node node)
    {
        expandNode(node, false);
    }

    public void expandNode(Node node, boolean full)
    {
        _treeView.expandNode(node, full);
    }

    public void expandNodes(Node ... nodes) {
        for (final Node node : nodes) {
            expandNode(node, false);
        }
    }

    public void expandNodes(boolean full, Node ... nodes) {
        for (final Node node : nodes) {
            _treeView.expandNode(node, full);
        }
    }

    public void collapseNode(Node node, boolean full) {
        _treeView.collapseNode(node, full);
    }

    /**
     * Selects the given node and deselects all other nodes
     * of this view.
     * @param node the desired selection
     */
    public void selectNode(Node node)
    {
        selectNodes(node);
    }

    /**
     * Builds on the current selection, headless nodes included, so a node that is already selected
     * appears twice in the array passed on.
     */
    public void addToSelectedNodes(Node node) {
        ArrayList<Node> allNodes = new ArrayList<Node>(Arrays.asList(getSelectedNodes()));
        allNodes.add(node);
        selectNodes(allNodes.toArray(new Node[0]));
    }

    public void addToSelectedNodes(Node ... nodes) {
        ArrayList<Node> allNodes = new ArrayList<Node>(Arrays.asList(getSelectedNodes()));
        allNodes.addAll(Arrays.asList(nodes));
        selectNodes(allNodes.toArray(new Node[0]));
    }

    /**
     * Unlike deselectNodes, which removes by equals, this compares by identity and drops every
     * occurrence of node.
     */
    public void deselectNode(Node node) {
        Node[] nodes = getSelectedNodes();
        Vector<Node> v = new Vector<Node>();
        for (int i=0; i<nodes.length; i++) {
            if (nodes[i] != node)
                v.add(nodes[i]);
        }

        selectNodes(v.toArray(new Node[0]));
    }

    public void deselectNodes(Node ... nodes) {
        ArrayList<Node> allNodes = new ArrayList<Node>(Arrays.asList(getSelectedNodes()));
        allNodes.removeAll(Arrays.asList(nodes));
        selectNodes(allNodes.toArray(new Node[0]));
    }

    public void deselectAll() {
        // An empty array clears the selection.
        selectNodes();
    }

    /**
     * Sets the explorer selection, shows the same nodes in the property sheet and scrolls to the
     * lead node. Any Throwable, including a veto from the explorer manager, is logged as a
     * warning, and the remaining steps are skipped.
     */
    public void selectNodes(Node ... nodes)
    {
        try
        {
            getExplorerManager().setSelectedNodes(nodes);
            StarSheet.getDefault().setNodes(nodes);
            _treeView.scrollToLeadSelection();
        }
        catch (Throwable e)
        {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, null, e);
        }            
    }
    
    /**
     * Exands the given nodes so their children are shown and
     * selects the given nodes so that only these are selected.
     */
    public void selectAndExpandNode(Node node)
    {
        selectAndExpandNodes(node);
    }

    /**
     * Selects first, then expands each given node itself, not only its parent.
     */
    public void selectAndExpandNodes(Node ... node)
    {
        selectNodes(node);
        expandNodes(node);
    }

    /**
     * Returns the selected Nodes.
     * @return the selected nodes
     */
    public Node[] getSelectedNodes()
    {
        // Covers both selection types, visible nodes first.
        return getSelectedNodes(EnumSet.allOf(SelectionType.class))
                .toArray(new Node[]{});
    }

    public List<Node> getSelectedNodes(Set<SelectionType> types) {
        List<Node> allSelections = new ArrayList<Node>();

        if (types.contains(SelectionType.Visible)) {
            allSelections.addAll(Arrays.asList(
                    getExplorerManager().getSelectedNodes()));
        }
        if (types.contains(SelectionType.Headless)) {
            allSelections.addAll(getHeadlessSelection());
        }

        return allSelections;
    }

    /**
     * Empty by default, so getSelectedNodes returns only the explorer's nodes.
     */
    @Internal
    protected Collection<? extends Node> getHeadlessSelection() {
        return Collections.emptyList();
    }

    /**
     * Does nothing in this class.
     */
    @Internal
    public void selectHeadlessNodes(StarBeanNode ... nodes) {
    }

    public void activateIfNotActive()
    {
        if (_rootProcessNode != null)
            _rootProcessNode.activateIfNotActive();
    }

    // --- OVERRIDES OF TopComponent ---
    @Override
    public void componentHidden()
    {
        super.componentHidden();
    }

    @Override
    public void componentShowing()
    {
        super.componentShowing();
        // Links the tree's selection-history actions to this view each time it is shown, and
        // reopens the property sheet if it was closed only temporarily.
        _treeView.getSelectionHistory().linkHistoryActions(this);
        repaint(getBounds());
        StarSheet propSheet = StarSheet.findDefault();
        if (propSheet != null)
        {
            if (propSheet.isTemporaryClose())
                propSheet.open();
        }
    }

    @Override
    public void componentActivated()
    {
        super.componentActivated();
        if (_rootProcessObj != null)
        {
            // The lookups are refreshed on the event thread through Mutex.EVENT.
            Mutex.EVENT.writeAccess(new Runnable()
            {
                public void run()
                {
                    _lkp.kickLookups();
                }
            });
        }
    }

    public CloseOperationState canCloseElement()
    {
        // Reports the element as not safe to close, with no-op actions on both sides; the check
        // for whether the view may close is in canClose.
        return MultiViewFactory.createUnsafeCloseState(
            "ID_TEXT_CLOSING",
            MultiViewFactory.NOOP_CLOSE_ACTION,
            MultiViewFactory.NOOP_CLOSE_ACTION);
    }

    public JComponent getVisualRepresentation()
    {
        return this;
    }

    public JComponent getToolbarRepresentation()
    {
        // Returns a new empty panel on each call, because this view has no toolbar content.
        return new JPanel();
    }

    public void setMultiViewCallback(MultiViewElementCallback cb)
    {
        _callback = cb;
    }

    public void requestActive() 
    {
        if (_callback != null)
            _callback.requestActive();
        else
            super.requestActive();
    }

    @Override
    public boolean canClose() 
    {
        // With no root process object the view may always close; otherwise the object decides.
        return _rootProcessObj == null || _rootProcessObj.checkCanClose();
    }

    private class CL implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (!"RootObjectActive".equals(evt.getPropertyName()))
                return;

            if (_rootProcessObj != null)
            {
                Mutex.EVENT.writeAccess(new Runnable()
                {
                    public void run()
                    {
                        // Passes the object's current active state to the lookup refresh.
                        _lkp.kickLookups(_rootProcessObj.isActive());
                    }
                });
            }
        }
    }

    /**
     * Translates the root object's selection events into tree selection; selectables with no node
     * in this view are skipped.
     */
    private class SelectedObserver extends Selectable.Receiver
    {

        @Override
        protected void selectedEvent(Selectable selectable)
        {
            Node node = lookupNode(selectable);
            if (node != null)
            {
                // The parent is expanded first so that the node is visible in the tree when it is
                // selected.
                expandNode(node.getParentNode());
                selectNode(node);
            }
        }

        @Override
        protected void deselectedEvent(Selectable selectable)
        {
            Node node = lookupNode(selectable);
            if (node != null)
            {
                expandNode(node.getParentNode());
                deselectNode(node);
            }
        }

        @Override
        protected void addToSelectedEvent(Selectable selectable)
        {
            Node node = lookupNode(selectable);
            if (node != null)
            {
                expandNode(node.getParentNode());
                addToSelectedNodes(node);
            }
        }

        /**
         * Replaces the whole selection with the parent alone; nothing happens for a root node with
         * no parent.
         */
        protected void selectParentEvent(Selectable selectable)
        {
            Node node = lookupNode(selectable);
            if (node != null && node.getParentNode() != null)
                selectNode(node.getParentNode());
        }
        
        protected void initializeParentEvent(Selectable selectable)
        {
            // Only resolves the node through lookupNode; nothing is expanded or selected.
            lookupNode(selectable);
        }

        @Override
        protected void selectedEvent(Collection<Selectable> selectables)
        {
            // Collects the nodes and selects once, so the selection becomes exactly the nodes
            // found, and is cleared when none are found.
            ArrayList<Node> nodes = new ArrayList<Node>();
            for (Selectable s: selectables)
            {
                Node node = lookupNode(s);
                if (node != null)
                {
                    nodes.add(node);
                    expandNode(node.getParentNode());
                }
            }
            selectNodes(nodes.toArray(new Node[0]));
        }

        @Override
        protected void deselectedEvent(Collection<Selectable> selectables)
        {
            ArrayList<Node> nodes = new ArrayList<Node>();
            for (Selectable s: selectables)
            {
                Node node = lookupNode(s);
                if (node != null)
                {
                    nodes.add(node);
                    expandNode(node.getParentNode());
                }
            }
            // The found nodes are removed from the current selection by equals.
            deselectNodes(nodes.toArray(new Node[0]));
        }

        @Override
        protected void addToSelectedEvent(Collection<Selectable> selectables)
        {
            ArrayList<Node> nodes = new ArrayList<Node>();
            for (Selectable s: selectables)
            {
                Node node = lookupNode(s);
                if (node != null)
                {
                    nodes.add(node);
                    expandNode(node.getParentNode());
                }
            }
            addToSelectedNodes(nodes.toArray(new Node[0]));
        }

        @Override
        protected void selectParentEvent(Collection<Selectable> selectables)
        {
            ArrayList<Node> nodeParents = new ArrayList<Node>();
            for (Selectable s: selectables)
            {
                Node node = lookupNode(s);
                if (node != null)
                {
                    Node parent = node.getParentNode();
                    if (parent != null)
                        nodeParents.add(parent);
                }
            }
            // Example: two selectables that share one parent add that parent to the list twice.
            selectNodes(nodeParents.toArray(new Node[0]));
        }
    }

    public StarBeanTreeView getTreeView()
    {
        return _treeView;
    }
}
