/*
 * Shows a root object's bean tree as a NetBeans multiview element and keeps its selection in step
 * with the object model, the property sheet and plot highlighting. The constructor registers
 * observers on the root object's selection and on the vis registry, builds the explorer lookup,
 * and then roots the explorer manager at the given node; finish removes those registrations.
 * Selection requests from the model, through SelectedObserver, and from callers all end in
 * selectNodes. selectNodes splits nodes into those present in the tree and headless ones, which
 * are handled by the root object view. Property sheet, highlight and plot listener updates happen
 * only while this view is the selected multiview element, and the registry listener closes the
 * view once no open layout window shows its root object.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewElementCallback;
import org.netbeans.core.spi.multiview.MultiViewFactory;
import org.openide.ErrorManager;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Mutex;
import org.openide.util.WeakListeners;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.PlotManager;
import star.common.RootObject;
import star.common.Selectable;
import star.common.ViewObject;
import star.common.ui.ChartView;
import star.common.ui.LayoutViewContainer;
import star.common.ui.RootProcessNode;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanTreeView;
import star.coremodule.actions.RootObjectCookie;
import star.coremodule.ui.layout.ui.LayoutTCView;
import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.vis.EdtUtils;
import star.vis.LayoutView;
import star.vis.PlotSelectedNodesListener;
import star.vis.SceneInterfaceProvider;
import star.vis.SceneManager;
import star.vis.VisRegistry;
import star.vis.ui.DisplayerNode;

public class SingleView extends StarExplorerPanel implements
        MultiViewElement {

    /**
     * Added to the layout by initComponents and nulled by finish, so expandNode, componentShowing
     * and getDefaultComponent rely on finish not having run.
     */
    private StarBeanTreeView _treeView;
    private RootObjectActiveListener _rootObjectActiveListener;
    /**
     * Assigned in the constructor before setExploredNode runs, because setExploredNode writes the
     * cookie and process object into it.
     */
    private StarExplorerLookup lkp = null;
    /**
     * Set by the multiview framework; while it is null the view counts as not selected, and
     * requestActive falls back to plain TopComponent activation.
     */
    private MultiViewElementCallback _callback = null;
    private SingleMultiviewDesc _desc = null;
    private VisRegistryListener _visRegistryListener;
    private SelectedObserver _selectedObserver;
    private RootProcessObject _rpo = null;
    /**
     * Prevents setVisible from registering the plot selection listener on this explorer manager
     * more than once while the view stays selected.
     */
    private boolean _selectionListenerAdded = false;

    /**
     * Finds the view through the Scene/Plot description registered on the process node. Returns
     * null when there is no such description, and also after the description's finish has released
     * the view.
     */
    public static SingleView getInstance(RootProcessObject rpo) {
        RootProcessNode rpn = rpo.getRootProcessNode();
        SingleMultiviewDesc desc = (rpn.getDescription(SingleMultiviewDesc.class));
        return (desc != null) ? desc.getSingleView() : null;
    }

    public SingleView(StarBeanNode root, SingleMultiviewDesc desc) {
        super();

        _rpo = root.getRootProcessObject();
        _selectedObserver = new SelectedObserver();
        // Mirrors model selection into this tree; the observer is removed again in finish.
        _rpo.getRootObject().getSelectedObservable().addObserver(_selectedObserver);

        _desc = desc;

        _treeView = new StarBeanTreeView();
        _treeView.setTopComponent(this);

        // Needs _treeView to exist already, because it adds the tree to the layout.
        initComponents();

        //closes this view when no open layout view shows its root object
        _visRegistryListener = new VisRegistryListener();
        VisRegistry.getDefault().addPropertyChangeListener(_visRegistryListener);

        //setup the explorer context
        associateLookup(lkp = new StarExplorerLookup(getExplorerManager(),
                getActionMap(), new Object[]{}, new Object[]{}));

        // Must follow the lookup assignment, since setExploredNode stores the cookie in lkp.
        this.setExploredNode(root);
    }

    @Override
    public void finish() {

        // The root object may already be gone at teardown, so the observer is removed only while
        // the root object still exists.
        if (_rpo.getRootObject() != null) {
            _rpo.getRootObject().getSelectedObservable().deleteObserver(_selectedObserver);
        }

        VisRegistry.getDefault().removePropertyChangeListener(_visRegistryListener);

        // Guarding and nulling the tree makes a repeated finish skip it.
        if (_treeView != null) {
            _treeView.finish();
            _treeView = null;
        }

        //call the super class as well to release any relevant references therein
        super.finish();
    }

    private void setExploredNode(StarBeanNode node) {

        // A null node closes the view instead of exploring anything.
        if (node == null) {
            this.notifyClosed();
            return;
        }

        final ExplorerManager expMan = this.getExplorerManager();
        // Exploring the current root again would register the scene and active listeners a second
        // time, so that case returns early.
        if (node == expMan.getRootContext()) { //same node
            return;
        }
        Vector<Object> v = new Vector<>();
        RootProcessObject rpo = node.getRootProcessObject();

        if (rpo == null) {
            throw new NullPointerException("RootProcessObject is null.");
        }
        if (rpo.getRootProcessNode() == null) {
            throw new NullPointerException("RootnProcessNode is null.");
        }

        RootObject root = rpo.getRootProcessNode().getRootObject();

        // has returns null when the root has no scene manager, and such roots get no node
        // listener.
        if (root != null && root.has(SceneManager.class) != null) {
            root.has(SceneManager.class).attachNodeListener(this);
        }

        RootObjectCookie sc = new RootObjectCookie(rpo);

        //add object to cookie-container
        v.add(rpo);
        v.add(sc);

        // The cookie goes into the first array and the process object into the second, so both are
        // found in this view's lookup.
        lkp.setSimLookupObjects(new Object[]{sc}, new Object[]{rpo});

        // Kept in a field because WeakListeners holds the listener only weakly. Without this
        // strong reference the listener could be collected, and lookups would stop refreshing.
        _rootObjectActiveListener = new RootObjectActiveListener();
        rpo.addPropertyChangeListener(WeakListeners.propertyChange(
                _rootObjectActiveListener, rpo));

        expMan.setRootContext(node);  //new root
        expMan.setExploredContext(node);

        final Node expandNode = node;

        Runnable expandAndSelectRunnable = new Runnable() {
            @Override
            public void run() {
                expandDirectChildrenExceptDisplayers(expandNode);
                setSelected(expandNode);
            }
        };
        // Expanding and selecting change Swing tree state, so this work runs on the event dispatch
        // thread: at once if the caller is already on it, otherwise queued.
        if (!SwingUtilities.isEventDispatchThread()) {
            EdtUtils.invokeLater(expandAndSelectRunnable);
        } else {
            expandAndSelectRunnable.run();
        }
    }

    @Override
    protected String preferredID() {
        return "subView";
    }

    @Override
    public int getPersistenceType() {
        // The window system never persists this view, so it is not restored from saved window
        // state.
        return TopComponent.PERSISTENCE_NEVER;
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        add(_treeView, BorderLayout.CENTER);
    }

    @Override
    public void setMultiViewCallback(MultiViewElementCallback cb) {
        _callback = cb;
    }

    /**
     * Selection side effects on the property sheet and the root object view depend on this being
     * true.
     */
    public boolean isSelectedElement() {
        if (_callback != null) {
            return _callback.isSelectedElement();
        }
        return false;
    }

    @Override
    public JComponent getVisualRepresentation() {
        return this;
    }

    @Override
    public JComponent getToolbarRepresentation() {
        return new JPanel();
    }

    @Override
    public CloseOperationState canCloseElement() {
        // Builds an unsafe close state whose proceed and discard actions both do nothing.
        return MultiViewFactory.createUnsafeCloseState("ID_TEXT_CLOSING",  //NOI18N
                MultiViewFactory.NOOP_CLOSE_ACTION,
                MultiViewFactory.NOOP_CLOSE_ACTION);
    }

    public void requestElementActive() {
        if (_callback != null) {
            _callback.requestActive();
        }
    }

    @Override
    public void requestActive() {
        if (_callback != null) {
            TopComponent tc = _callback.getTopComponent();
            // When no mode named explorer exists, nothing is activated at all.
            Mode m = WindowManager.getDefault().findMode("explorer");
            //If explorer is open, only attempt to activate window if TC is not already top TC, otherwise
            //this results in focus going to 'other tabs' which is a problem for NavigationBar focus.
            if (m != null) {
                TopComponent stc = m.getSelectedTopComponent();
                if (stc != tc) {
                    tc.requestFocusInWindow();
                    tc.requestActive();
                }
            }
        } else {
            // Without a callback, activation falls back to the TopComponent behaviour.
            super.requestActive();
        }
    }

    public void selectRoot() {
        setSelected(this.getRootContext());
    }

    public void notifyClosed() {
        // Closing is routed through the description on the event thread. The description's closed
        // flag ignores repeats, so the registry listener may call this many times.
        EdtUtils.invoke(new Runnable() {
            @Override
            public void run() {
                _desc.notifyClosed();
            }
        });
    }

    public Node getRootContext() {
        return this.getExplorerManager().getRootContext();
    }

    private void selectNode(Node node) {
        setSelected(node);
    }

    public void setSelected(final Node node) {
        // Single-node selection also goes through selectNodes, so headless routing and sheet
        // updates apply to it.
        selectNodes(new Node[]{node});
    }

    public Node[] getSelectedNodes() {
        return this.getExplorerManager().getSelectedNodes();
    }

    @Internal
    public void expandDirectChildrenExceptDisplayers(Node node) {
        // Expands one level below the node but leaves DisplayerNode children collapsed.
        Stream.of(node.getChildren().getNodes()).
                filter(n -> !(n instanceof DisplayerNode)).
                forEach(this::expandNode);
    }

    public void expandNode(Node node) {
        _treeView.expandNode(node);
    }

    public void expandNodes(Node... nodes) {
        for (Node node : nodes) {
            this.expandNode(node);
        }
    }

    public void selectAndExpandNode(Node node) {
        setSelected(node);
        expandNode(node);
    }

    public void addToSelectedNodes(Node node) {
        // Appending may duplicate a node that is already selected; the HashSets in selectNodes
        // drop the duplicate.
        ArrayList<Node> allNodes = new ArrayList<Node>(Arrays.asList(this.getSelectedNodes()));
        allNodes.add(node);
        this.selectNodes(allNodes.toArray(new Node[0]));
    }

    public void addToSelectedNodes(Node... nodes) {
        ArrayList<Node> allNodes = new ArrayList<Node>(Arrays.asList(this.getSelectedNodes()));
        allNodes.addAll(Arrays.asList(nodes));
        this.selectNodes(allNodes.toArray(new Node[0]));
    }

    public void deselectNode(Node node) {
        Node[] nodes = this.getSelectedNodes();
        // With fewer than two nodes selected nothing changes, so the last selected node stays
        // selected. Example: with {A,B} selected, deselecting A leaves {B}; with {A} selected,
        // deselecting A leaves {A}. Nodes are matched by identity here, whereas deselectNodes
        // matches through equals via removeAll.
        if (nodes.length < 2) {
            return;
        }

        Vector<Node> v = new Vector<Node>();
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != node) {
                v.add(nodes[i]);
            }
        }
        this.selectNodes(v.toArray(new Node[0]));
    }

    public void deselectNodes(Node... nodes) {
        ArrayList<Node> allNodes = new ArrayList<Node>(Arrays.asList(this.getSelectedNodes()));
        allNodes.removeAll(Arrays.asList(nodes));
        this.selectNodes(allNodes.toArray(new Node[0]));
    }

    public void deselectAll() {
        // An empty array clears the tree selection and, when this view is selected, also the
        // headless selection and the property sheet.
        this.selectNodes(new Node[0]);
    }

    /**
     * Non-StarBeanNode entries are dropped. A node whose object lookupNode finds in the tree goes
     * to the explorer manager; any other is headless and goes to the root object view, but only
     * while this view is selected. Both sets are HashSets, so duplicates vanish and order is lost.
     * Example: [A in tree, B not in tree, plain Node C] selects {A} here and sends {B} to the root
     * view.
     */
    public void selectNodes(Node[] nodes) {
        try {
            Set<Node> newManaged = new HashSet<>();
            Set<StarBeanNode> newHeadless = new HashSet<>();
            //nodes may be a mixture of nodes found in the tree and headless
            //nodes; only the tree nodes are set on the explorer manager
            for (Node n : nodes) {
                if (n instanceof StarBeanNode) {
                    StarBeanNode sbn = (StarBeanNode) n;
                    if (lookupNode(sbn.getObject()) != null) {
                        newManaged.add(n);
                    } else {
                        newHeadless.add(sbn);
                    }
                }
            }
            Node[] managed = newManaged.toArray(new Node[0]);
            this.getExplorerManager().setSelectedNodes(managed);

            if (this.isSelectedElement()) {
                _rpo.getRootProcessNode().getRootObjectView().
                        selectHeadlessNodes(newHeadless.toArray(new StarBeanNode[0]));
                // The property sheet receives only the nodes that are in the tree, never the
                // headless ones.
                StarSheet.getDefault().setNodes(managed);
            }
        } catch (Throwable e) { //keep selection failures recoverable
            // Any throwable, including an Error, is reported to the ErrorManager rather than
            // passed on to the caller.
            ErrorManager.getDefault().notify(e);
        }
    }

    @Override
    public void componentHidden() {
        super.componentHidden();
    }

    @Override
    public void componentShowing() {
        super.componentShowing();
        // Binds the tree's selection history actions to this component each time it is shown.
        _treeView.getSelectionHistory().linkHistoryActions(this);

        //Reopen the property sheet if it was only temporarily closed, as
        //opposed to closed by the user.
        StarSheet propSheet = StarSheet.findDefault();
        if ((propSheet != null) && propSheet.isTemporaryClose()) {
            propSheet.open();
        }

        if (this.isSelectedElement()) {
            Node nodes[] = this.getExplorerManager().getSelectedNodes();
            // With nothing selected, the sheet shows the explored context instead.
            if (nodes == null || nodes.length == 0) {
                nodes = new Node[]{this.getExplorerManager().getExploredContext()};
            }
            StarSheet.getDefault().setNodes(nodes);
        }
    }

    @Override
    public void componentOpened() {
        super.componentOpened();
    }

    @Override
    public void componentClosed() {
        super.componentClosed();
    }

    @Override
    public void setVisible(boolean v) {
        // Each visibility change decides again which explorer manager drives plot selection and
        // highlighting: this one while the view is the selected element, otherwise the root object
        // view's.
        super.setVisible(v);
        PlotSelectedNodesListener selectionListener = null;
        // has returns null for a root object without a plot manager; the highlight and listener
        // steps that check for null are then skipped.
        PlotManager pm = _rpo.getRootObject().has(PlotManager.class);
        if (pm != null) {
            selectionListener = pm.getSelectionListener();
        }

        if (this.isSelectedElement()) {
            Node[] nodes = this.getExplorerManager().getSelectedNodes();

            StarSheet.getDefault().setNodes(nodes);

            //if we're the active view, attach property listener to explorer
            //manager otherwise the RootObject view will maintain the listener
            Set<Node> allSelections = new HashSet<Node>(Arrays.asList(nodes));
            RootObjectView rootView = _rpo.getRootProcessNode().getRootObjectView();
            allSelections.addAll(rootView.getSelectedNodes(
                    EnumSet.of(RootObjectView.SelectionType.Headless)));
            if (pm != null) {
                pm.getHighlightManager().highlightNodes(allSelections.toArray(new Node[0]));
            }
            if (!_selectionListenerAdded && selectionListener != null) {
                selectionListener.setActiveExplorerManager(this.getExplorerManager());
                this.getExplorerManager().addPropertyChangeListener(selectionListener);
                _selectionListenerAdded = true;
            }
        } else {
            this.getExplorerManager().removePropertyChangeListener(selectionListener);
            // Resetting the flag lets the listener be added again the next time this view becomes
            // selected.
            _selectionListenerAdded = false;

            if (selectionListener != null) {
                // Plot selection falls back to the root object view's explorer manager, and
                // highlighting falls back to that view's selection.
                selectionListener.setActiveExplorerManager(_rpo.getRootProcessNode().
                        getRootObjectView().getExplorerManager());
            }
            if (pm != null) {
                pm.getHighlightManager().highlightNodes(_rpo.getRootProcessNode().
                        getRootObjectView().getSelectedNodes());
            }
        }
    }

    /*
     * Close this view when no open layout view shows its root object
     */
    final class VisRegistryListener implements PropertyChangeListener {

        /**
         * Any registry property change triggers a scan of the open windows on the event thread
         * through Mutex.EVENT.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            Mutex.EVENT.writeAccess(new Runnable() {
                @Override
                public void run() {
                    Set<TopComponent> tcs = TopComponent.getRegistry().getOpened();
                    LayoutTCView view = null;

                    for (TopComponent tc : tcs) {
                        if (tc instanceof LayoutTopComponent) {
                            view = ((LayoutTopComponent) tc).getView();

                            //If an open view refers to this RO, keep this view open
                            if ((view instanceof ChartView
                                    || view instanceof SceneInterfaceProvider
                                    || view instanceof LayoutViewContainer)
                                    && _rpo != null
                                    && _rpo.getRootObject() == RootObject.getInstance(view.getClientServerObject())) {
                                return;
                            }

                            // A layout container that does not show this root object directly
                            // still keeps the view open when one of its associated view objects
                            // belongs to the same root object.
                            if (view instanceof LayoutViewContainer
                                    && _rpo != null && _rpo.getRootObject() != null) {

                                LayoutView lv = ((LayoutViewContainer) view).getLayoutView();
                                if (lv != null && lv.getLayoutAssociationManager() != null) {
                                    final Collection<ViewObject> vos = lv.getLayoutAssociationManager().
                                            getAssociatedViewObjects(ViewObject.class);
                                    if (vos.stream().anyMatch(vo -> RootObject.getInstance(vo)
                                            == _rpo.getRootObject())) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when no open layout window matched, so the view closes.
                    SingleView.this.notifyClosed();
                }
            });
        }
    }

    /**
     * Responds only to RootObjectActive changes, and then asks the lookup to refresh via
     * kickLookups on the event thread.
     */
    private class RootObjectActiveListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (!"RootObjectActive".equals(evt.getPropertyName())) {
                return;
            }

            if (lkp != null) {
                Mutex.EVENT.writeAccess(new Runnable() {
                    @Override
                    public void run() {
                        lkp.kickLookups();
                    }
                });
            }
        }
    }

    /*
     * Lookup a Node instance given an object in the underlying object model.
     * This can return null if the object is not currently represented in
     * the object tree.
     */
    public Node lookupNode(Object bean) {
        RootProcessNode rootNode = _rpo.getRootProcessNode();
        // Beans that are not ClientServerObjects and a missing process node both give null, which
        // callers treat as not shown in the tree.
        if (bean != null && bean instanceof ClientServerObject && rootNode != null) {
            return StarBeanNode.getNode(rootNode, (ClientServerObject) bean);
        }
        return null;
    }

    public StarBeanTreeView getTreeView() {
        return _treeView;
    }

    /*
     * Mirrors selection changes of the root object in the tree
     */
    private class SelectedObserver extends Selectable.Receiver {

        /**
         * Expands the parent first so the node becomes visible, then changes the selection.
         * Objects with no node in the tree are ignored.
         */
        @Override
        protected void selectedEvent(Selectable selectable) {
            Node node = lookupNode(selectable);
            if (node != null) {
                expandNode(node.getParentNode());
                selectNode(node);
            }
        }

        @Override
        protected void deselectedEvent(Selectable selectable) {
            Node node = lookupNode(selectable);
            if (node != null) {
                expandNode(node.getParentNode());
                deselectNode(node);
            }
        }

        @Override
        protected void addToSelectedEvent(Selectable selectable) {
            Node node = lookupNode(selectable);
            if (node != null) {
                expandNode(node.getParentNode());
                addToSelectedNodes(node);
            }
        }

        @Override
        protected void selectParentEvent(Selectable selectable) {
            Node node = lookupNode(selectable);
            // Requires both the node and its parent; unlike the other single-object events, this
            // one expands nothing first.
            if (node != null && node.getParentNode() != null) {
                selectNode(node.getParentNode());
            }
        }

        @Override
        protected void initializeParentEvent(Selectable selectable) {
            // Only resolves the node; the result is discarded and the selection is left as it was.
            lookupNode(selectable);
        }

        /**
         * Replaces the whole selection with the nodes found. Unknown objects are skipped, so a
         * collection of only unknown objects clears the selection.
         */
        @Override
        protected void selectedEvent(Collection<Selectable> selectables) {

            ArrayList<Node> nodes = new ArrayList<>();
            for (Selectable s : selectables) {
                Node node = lookupNode(s);
                if (node != null) {
                    nodes.add(node);
                }
            }
            selectNodes(nodes.toArray(new Node[0]));
        }

        @Override
        protected void deselectedEvent(Collection<Selectable> selectables) {

            ArrayList<Node> nodes = new ArrayList<>();
            for (Selectable s : selectables) {
                Node node = lookupNode(s);
                if (node != null) {
                    nodes.add(node);
                    expandNode(node.getParentNode());
                }
            }
            deselectNodes(nodes.toArray(new Node[0]));
        }

        @Override
        protected void addToSelectedEvent(Collection<Selectable> selectables) {

            ArrayList<Node> nodes = new ArrayList<>();
            for (Selectable s : selectables) {
                Node node = lookupNode(s);
                if (node != null) {
                    nodes.add(node);
                    // Here each found node itself is expanded, rather than its parent as in the
                    // single-object case.
                    expandNode(node);
                }
            }
            addToSelectedNodes(nodes.toArray(new Node[0]));
        }

        @Override
        protected void selectParentEvent(Collection<Selectable> selectables) {

            // Parents are collected once per child, duplicates included; selectNodes then removes
            // duplicates, so two siblings select their shared parent once.
            ArrayList<Node> nodeParents = new ArrayList<>();
            for (Selectable s : selectables) {
                Node node = lookupNode(s);
                if (node != null) {
                    Node parent = node.getParentNode();
                    if (parent != null) {
                        nodeParents.add(parent);
                    }
                }
            }
            selectNodes(nodeParents.toArray(new Node[0]));
        }

    }

    @Override
    public Component getDefaultComponent() {
        // Returns the tree, which is null once finish has run.
        return _treeView;
    }
}
