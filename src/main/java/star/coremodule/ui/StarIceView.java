/*
 * Shows a simulation's node tree in its own multi-view tab, with Close and Update buttons that
 * report to the owning description. `setExploredNode` roots the explorer at a node, puts that
 * node's simulation objects into the lookup and expands children marked for auto-expansion. Two
 * weakly registered listeners keep the view in sync. `CL` watches the vis registry and closes the
 * view once the last activated window is no longer open. `CL2` refreshes the lookup when the
 * process object reports "RootObjectActive". `setVisible` moves the plot selection listener and
 * highlighting between this tree and the root object view as the element gains or loses selection.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewElementCallback;
import org.netbeans.core.spi.multiview.MultiViewFactory;
import org.openide.ErrorManager;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Mutex;
import org.openide.util.WeakListeners;
import org.openide.windows.TopComponent;

import star.base.neo.NeoGui;
import star.common.PlotManager;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanTreeView;
import star.coremodule.actions.SimulationCookie;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.PlotSelectedNodesListener;
import star.vis.Scene;
import star.vis.VisRegistry;

/**
 * The MultiviewElement that is shown in the StarIce multi-view.
 */
public class StarIceView extends StarExplorerPanel implements MultiViewElement {
    /**
     * The node first explored, also used to find the simulation whose scene manager this view
     * attaches to.
     */
    private StarBeanNode _root = null;

    private StarIceMultiviewDesc _desc = null;

    /**
     * Strong reference to the registry listener: it is registered only through `WeakListeners`, so
     * without this field it could be garbage-collected while the view is still alive.
     */
    private CL _chl;

    /**
     * Holds the current process-object listener strongly for the same reason; each
     * `setExploredNode` call that changes the root replaces it.
     */
    private CL2 _chl2;

    /**
     * Weak reference to the last activated window, so tracking it does not keep a closed window in
     * memory.
     */
    private WeakReference<TopComponent> _currentTC = null;

    private StarBeanTreeView _treeView;

    /**
     * Lookup exposed to actions; `setExploredNode` swaps its simulation objects and `CL2` kicks
     * it.
     */
    private StarExplorerLookup lkp = null;

    @StarField("Close")
    public static final String CLOSE = Localizer.getField("CLOSE");

    @StarField("Update")
    public static final String UPDATE = Localizer.getField("UPDATE");

    @StarField("Close ${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME}")
    public static final String CLOSE_HINT = Localizer.getField("CLOSE_HINT");

    @StarField("Update ${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME}")
    public static final String UPDATE_HINT = Localizer.getField("UPDATE_HINT");

    @StarField("${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME} cannot be closed while an edit operation is in progress")
    private static final String CANT_CLOSE_MSG = Localizer.getField("CANT_CLOSE_MSG");

    // The callback for this multi-view element.
    private MultiViewElementCallback _callback = null;

    JButton _closeButton = null;

    JButton _updateButton = null;

    /**
     * Set by `setScene`; while it is null the Close button closes without checking for an edit in
     * progress.
     */
    private Scene _starIceScene;

    private RootProcessObject _rpo = null;

    /**
     * Constructor. Creates a StarIceView for the associated StarBeanNode and StarIceMultiviewDesc.
     */
    public StarIceView(StarBeanNode root, StarIceMultiviewDesc desc) {
        _rpo = root.getRootProcessObject();
        _root = root;
        _desc = desc;
        _chl = new CL();
        // The tree must exist before `initComponents`, which adds it to the layout.
        _treeView = new StarBeanTreeView();
        _treeView.setTopComponent(this);
        initComponents();
        // Registered weakly against the registry; `_chl` above keeps the listener reachable for
        // the view's lifetime.
        VisRegistry.getDefault().addPropertyChangeListener(WeakListeners.propertyChange(_chl, VisRegistry.getDefault()));
        // `lkp` has to be assigned before `setExploredNode` on the next line, which writes
        // simulation objects into it and would otherwise fail on a null lookup.
        associateLookup((lkp = new StarExplorerLookup(getExplorerManager(), getActionMap(), new Object[0], new Object[0])));
        setExploredNode(_root);
    }

    /**
     * Set once the scene-manager node listener has been added, so later explored nodes do not add
     * it again.
     */
    private boolean attached = false;

    /**
     * Returns an instance of the StarIceView associated with the <code>SimulationProcessObject</code>,
     * or <code>null</code> if there is no StarIce description.
     */
    public static StarIceView getInstance(SimulationProcessObject spo) {
        // Looks the view up through the description registered on the process node; returns null
        // when no such description exists.
        SimulationProcessNode spn = spo.getSimulationProcessNode();
        StarIceMultiviewDesc desc = spn.getDescription(StarIceMultiviewDesc.class);
        return desc != null ? desc.getStarIceView() : null;
    }

    /**
     * Gets the treeview for this multi-view.
     */
    public StarBeanTreeView getTreeView() {
        return getDefaultComponent();
    }

    /**
     * Gets the default treeview for this multi-view.
     */
    @Override
    public StarBeanTreeView getDefaultComponent() {
        return _treeView;
    }

    /**
     * Sets the current explored StarBeanNode. A <code>null</code> node closes the view.
     */
    public void setExploredNode(StarBeanNode node) {
        final StarBeanNode n = node;

        // A null node is treated as a close request, not as an empty tree.
        if (node == null) {
            notifyClosed();
            return;
        }

        ExplorerManager expMan = getExplorerManager();

        // Re-exploring the current root returns early, so listeners are not added again and
        // children are not re-expanded.
        if (node == expMan.getRootContext())
            return;

        SimulationProcessObject spo = node.getSimulationProcessObject();
        SimulationCookie sc = new SimulationCookie(spo);
        lkp.setSimLookupObjects(new Object[] {sc}, new Object[] {spo});

        // A fresh listener is attached to this node's process object, and the field keeps it
        // strongly reachable while it is registered weakly.
        _chl2 = new CL2();
        spo.addPropertyChangeListener(WeakListeners.propertyChange(_chl2, spo));
        expMan.setRootContext(node);
        expMan.setExploredContext(node);

        // Expansion is queued for later so it runs after the new root context has been installed
        // in the tree.
        EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
                Node[] children = n.getChildren().getNodes();
                for (int i = 0; i != children.length; i++)
                    expandNode(children[i]);
            }
        });

        // If the simulation is still null, `attached` stays false and attaching is tried again on
        // the next explored node.
        if (!attached) {
            // Listen to simulation scene changes.
            Simulation sim = _root.getSimulationProcessNode().getSimulation();
            if (sim != null) {
                sim.getSceneManager().attachNodeListener(this);
                attached = true;
            }
        }
    }

    /**
     * Determines if the element is allowed to close.
     */
    @Override
    public CloseOperationState canCloseElement() {
        // Returns an unsafe close state whose two close actions do nothing.
        return MultiViewFactory.createUnsafeCloseState("ID_TEXT_CLOSING", MultiViewFactory.NOOP_CLOSE_ACTION,
                MultiViewFactory.NOOP_CLOSE_ACTION);
    }

    /**
     * Sets the callback to the MultiviewElementCallback.
     */
    @Override
    public void setMultiViewCallback(MultiViewElementCallback cb) {
        _callback = cb;
    }

    /**
     * Gets the toolbar.
     */
    @Override
    public JComponent getToolbarRepresentation() {
        // A new, empty panel is returned on each call, so this element contributes no toolbar
        // items.
        return new JPanel();
    }

    /**
     * Returns the JPanel that needs to be displayed to the user.
     */
    @Override
    public JComponent getVisualRepresentation() {
        return this;
    }

    @Override
    public void componentHidden() {
        super.componentHidden();
    }

    @Override
    public void componentShowing() {
        super.componentShowing();
        // Links the tree's selection history actions to this component each time it is shown.
        _treeView.getSelectionHistory().linkHistoryActions(this);
        // Reopen the Properties sheet
        StarSheet propSheet = StarSheet.findDefault();
        // The properties sheet is reopened only when it reports a temporary close; a sheet the
        // user closed outright stays closed.
        if (propSheet != null) {
            if (propSheet.isTemporaryClose()) {
                propSheet.open();
            }
        }
    }

    /**
     * Sets up the ui for the StarIceView.
     */
    public void initComponents() {
        setLayout(new BorderLayout());
        _closeButton = new JButton(CLOSE);
        _closeButton.setToolTipText(CLOSE_HINT);
        _closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closing is refused only while the scene is editing a part; in that case the user
                // hears a beep and the message is printed to the simulation output.
                if (_starIceScene == null)
                    notifyClosed();
                else if (!_starIceScene.isEditingPart())
                    notifyClosed();
                else {
                    Toolkit.getDefaultToolkit().beep();
                    _starIceScene.getSimulation().println(CANT_CLOSE_MSG);
                }
            }
        });
        _updateButton = new JButton(UPDATE);
        _updateButton.setToolTipText(UPDATE_HINT);
        _updateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                notifyUpdate();
            }
        });

        // Horizontal glue on both sides centres the Close and Update buttons, separated by a
        // minimum strut.
        JPanel btnPanel = NeoGui.createHorizontalBoxPanel();
        btnPanel.add(Box.createHorizontalGlue());
        btnPanel.add(_closeButton);
        btnPanel.add(NeoGui.minimumHorizontalStrut());
        btnPanel.add(_updateButton);
        btnPanel.add(Box.createHorizontalGlue());

        add(_treeView, BorderLayout.CENTER);
        add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * Notifies the multi-view that this element has been closed.
     */
    public void notifyClosed() {
        _desc.notifyClosed();
    }

    /**
     * Notifies that a node has been updated.
     */
    public void notifyUpdate() {
        _desc.notifyUpdate();
    }

    /**
     * Expands the nodes of a particular <code>Node</code> if and only if the
     * <code>StarBeanNode#autoExpand</code> is set.
     */
    public void expandNode(Node n) {
        if (n instanceof StarBeanNode) {
            StarBeanNode sbn = (StarBeanNode) n;
            if (sbn.autoExpand())
                _treeView.expandNode(n);
        }
    }

    public void setScene(Scene s) {
        _starIceScene = s;
    }

    private void selectView(TopComponent components2select) {
    }

    /**
     * Runs on any vis-registry property change, whatever the property name.
     */
    final class CL implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The body runs through `Mutex.EVENT`, so the window registry is only read on the
            // event thread.
            Mutex.EVENT.writeAccess(new Runnable() {
                @Override
                public void run() {
                    TopComponent tc = TopComponent.getRegistry().getActivated();
                    if (tc != null) {
                        TopComponent ctc = null;
                        if (_currentTC != null) {
                            ctc = _currentTC.get();
                        }

                        // A newly activated window is recorded in place of the previous one; with
                        // the same window active nothing changes.
                        if (ctc != tc) {
                            _currentTC = new WeakReference<TopComponent>(tc);
                            ctc = tc;
                            selectView(ctc);
                        }
                    } else {
                        // With no window active, the view closes itself only if the last recorded
                        // window is no longer among the opened ones; e.g. when that window has
                        // been closed, the reference is cleared and `notifyClosed` is called once.
                        if (_currentTC != null) {
                            Set<TopComponent> tcs = TopComponent.getRegistry().getOpened();
                            TopComponent ctc = _currentTC.get();
                            if (ctc != null)
                                if (!tcs.contains(ctc)) {
                                    _currentTC = null;
                                    notifyClosed();
                                }
                        }
                    }
                }
            });
        }
    }

    private class CL2 implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Every other property change from the process object is ignored.
            if (!"RootObjectActive".equals(evt.getPropertyName()))
                return;
            if (lkp != null)
                Mutex.EVENT.writeAccess(new Runnable() {

                    @Override
                    public void run() {
                        // Kicking the lookups makes its listeners re-read their contents once the
                        // root object becomes active.
                        lkp.kickLookups();
                    }
                });

        }
    }

    /**
     * Deselects all the selected nodes in the tree.
     */
    public void deselectAll() {
        // An empty array clears the selection.
        selectNodes(new Node[0]);
    }

    /**
     * Selects the <code>Node</code>s in the tree.
     */
    public void selectNodes(Node[] nodes) {
        try {
            // Setting the selection can throw, for example a veto; every throwable is reported
            // through `ErrorManager` and not passed to the caller.
            getExplorerManager().setSelectedNodes(nodes);
        } catch (Throwable e) {
            ErrorManager.getDefault().notify(e);
        }
    }

    /**
     * Returns if the <code>MultiViewElement</code> is the selected element. If the callback is not
     * defined, false is returned.
     */
    public boolean isSelectedElement() {
        // Stays false until the multi-view framework has supplied a callback.
        if (_callback != null) {
            return _callback.isSelectedElement();
        } else {
            return false;
        }
    }

    /**
     * Guards against registering the plot selection listener on the explorer manager more than
     * once across repeated `setVisible(true)` calls.
     */
    private boolean _selectionListenerAdded = false;

    /**
     * Sets the visibility of the tree. If the PlotManager's selection listener is being used, that
     * is activated/deactivated.
     */
    @Override
    public void setVisible(boolean v) {
        super.setVisible(v);
        // The plot manager may be absent from the root object; every use of it and of its
        // selection listener below is then skipped.
        PlotManager pm = _rpo.getRootObject().has(PlotManager.class);
        PlotSelectedNodesListener selectionListener = null;
        if (pm != null) {
            selectionListener = pm.getSelectionListener();
        }
        // The selected element pushes its tree selection to the properties sheet and takes over
        // highlighting and the selection listener.
        if (isSelectedElement()) {
            Node[] nodes = getExplorerManager().getSelectedNodes();
            StarSheet.getDefault().setNodes(nodes);
            // A set joins the tree selection with the root view's headless selection, so a node
            // selected in both places is highlighted only once.
            Set<Node> allSelections = new HashSet<Node>(Arrays.asList(nodes));
            RootObjectView rootView = _rpo.getRootProcessNode().getRootObjectView();
            allSelections.addAll(rootView.getSelectedNodes(EnumSet.of(RootObjectView.SelectionType.Headless)));
            if (pm != null)
                pm.getHighlightManager().highlightNodes(allSelections.toArray(new Node[0]));

            // The listener is pointed at this tree's explorer manager before being added, so the
            // selection changes it receives are read from the right manager.
            if (!_selectionListenerAdded && selectionListener != null) {
                selectionListener.setActiveExplorerManager(getExplorerManager());
                getExplorerManager().addPropertyChangeListener(selectionListener);
                _selectionListenerAdded = true;
            }
        } else {
            // On losing selection, the listener is removed and the flag reset, so the next
            // selected `setVisible` call registers it again.
            getExplorerManager().removePropertyChangeListener(selectionListener);
            _selectionListenerAdded = false;
            // The listener is handed back to the root object view's explorer manager.
            if (selectionListener != null)
                selectionListener.setActiveExplorerManager(_rpo.getRootProcessNode().getRootObjectView()
                        .getExplorerManager());
            // Highlighting falls back to the root object view's current selection.
            if (pm != null)
                pm.getHighlightManager().highlightNodes(_rpo.getRootProcessNode().getRootObjectView().getSelectedNodes());
        }
    }
}
