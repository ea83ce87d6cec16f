/*
 * Presents a simulation's node tree as an electronics-cooling multiview element, with a close
 * button underneath. setExploredNode roots the explorer at a node, fills the lookup with that
 * node's process object and a SimulationCookie, and expands the auto-expand children later on the
 * event thread. Two weakly registered listeners keep the view in step. CL tracks the activated
 * TopComponent through VisRegistry changes and closes the view once the tracked component is no
 * longer open. CL2 refreshes the lookup when the process object fires "RootObjectActive". Closing
 * always goes through the description's notifyClosed.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Set;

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
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanTreeView;
import star.coremodule.actions.SimulationCookie;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.VisRegistry;

public class ElectronicsCoolingView extends StarExplorerPanel implements MultiViewElement {

    @StarField("Close Electronics Cooling")
    public static final String CLOSE = Localizer.getField("CLOSE");

    @StarField("Electronics Cooling cannot be closed while an edit operation is in progress")
    private static final String CANT_CLOSE_MSG = Localizer.getField("CANT_CLOSE_MSG");

    private StarBeanNode _root = null;
    private ElectronicsCoolingMultiviewDesc _desc = null;
    /**
     * Held in a field because VisRegistry only gets a weak wrapper, so this reference is what
     * keeps the listener alive as long as the view.
     */
    private final CL _chl;
    /**
     * Replaced on each setExploredNode call; only this field keeps the newest listener strongly
     * reachable behind its weak wrapper.
     */
    private CL2 _chl2;
    /**
     * Weak so that tracking the last activated TopComponent does not keep it alive after it
     * closes.
     */
    private WeakReference<TopComponent> _currentTC = null;
    private final StarBeanTreeView _treeView;
    private StarExplorerLookup lkp = null;
    JButton _closeButton = null;
    private Scene _eCoolScene;

    public ElectronicsCoolingView(StarBeanNode root, ElectronicsCoolingMultiviewDesc desc) {
        _root = root;
        _desc = desc;
        _chl = new CL();

        _treeView = new StarBeanTreeView();
        _treeView.setTopComponent(this);
        initComponents();
        VisRegistry.getDefault().addPropertyChangeListener(WeakListeners.propertyChange(_chl, VisRegistry.getDefault()));
        // The lookup must exist before setExploredNode runs, because that method writes the
        // simulation objects into it.
        associateLookup(lkp = new StarExplorerLookup(getExplorerManager(), getActionMap(), new Object[0], new Object[0]));
        setExploredNode(_root);
    }

    /**
     * Field initializers run before the constructor body, so this is false when the constructor
     * calls setExploredNode.
     */
    private boolean attached = false;

    public static ElectronicsCoolingView getInstance(SimulationProcessObject spo) {
        SimulationProcessNode spn = spo.getSimulationProcessNode();
        ElectronicsCoolingMultiviewDesc desc = spn.getDescription(ElectronicsCoolingMultiviewDesc.class);
        // Returns null when the process node has no electronics-cooling description.
        return desc != null ? desc.getElectronicsCoolingView() : null;
    }

    @Override
    public Component getDefaultComponent() {
        return _treeView;
    }

    public StarBeanTreeView getTreeView() {
        return _treeView;
    }

    public void setExploredNode(final StarBeanNode node) {
        // A null node closes the view instead of exploring anything.
        if (node == null) {
            notifyClosed();
            return;
        }
        final ExplorerManager expMan = getExplorerManager();
        // Re-exploring the current root returns early, which also avoids registering a second CL2
        // on the same process object.
        if (node == expMan.getRootContext())
            return;
        SimulationProcessObject spo = node.getSimulationProcessObject();
        SimulationCookie sc = new SimulationCookie(spo);
        lkp.setSimLookupObjects(new Object[]{sc}, new Object[]{spo});

        _chl2 = new CL2();
        spo.addPropertyChangeListener(WeakListeners.propertyChange(_chl2, spo));
        expMan.setRootContext(node);
        expMan.setExploredContext(node);
        // Only direct children are expanded, and only those that are StarBeanNodes whose
        // autoExpand returns true; the work is queued with EdtUtils.invokeLater, so it happens
        // after this method returns.
        EdtUtils.invokeLater(new Runnable() {

            @Override
            public void run() {
                Node[] children = node.getChildren().getNodes();
                for (int i = 0; i != children.length; i++) {
                    expandNode(children[i]);
                }
            }
        });

        // Attach this view to the scene manager once, when a simulation is available.
        if (!attached) {
            // Uses the simulation of the original root, not of the explored node; if it is still
            // null, the attach is retried on the next call that explores a new node.
            Simulation sim = _root.getSimulationProcessNode().getSimulation();
            if (sim != null) {
                sim.getSceneManager().attachNodeListener(this);
                attached = true;
            }
        }
    }

    @Override
    public CloseOperationState canCloseElement() {
        return MultiViewFactory.createUnsafeCloseState("ID_TEXT_CLOSING", MultiViewFactory.NOOP_CLOSE_ACTION,
                MultiViewFactory.NOOP_CLOSE_ACTION);
    }

    @Override
    public void setMultiViewCallback(MultiViewElementCallback cb) {
    }

    @Override
    public JComponent getToolbarRepresentation() {
        // A new empty panel is created on every call, so there is no toolbar content.
        return new JPanel();
    }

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
        // Re-links the selection history actions to this view each time it is shown.
        _treeView.getSelectionHistory().linkHistoryActions(this);
        StarSheet propSheet = StarSheet.findDefault();
        if (propSheet != null && propSheet.isTemporaryClose())
            propSheet.open();
    }

    public void initComponents() {

        setLayout(new BorderLayout());

        JPanel panel = NeoGui.createVerticalBoxPanel();
        panel.add(_treeView);
        JPanel btnPanel = NeoGui.createHorizontalBoxPanel();

        _closeButton = new JButton(CLOSE);
        _closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Closing is allowed when no scene is set or the scene is not editing a part;
                // otherwise the toolkit beeps and the message is printed to the scene's simulation
                // output.
                if (_eCoolScene == null) notifyClosed();
                else if (!_eCoolScene.isEditingPart())
                    notifyClosed();
                else {
                    Toolkit.getDefaultToolkit().beep();
                    _eCoolScene.getSimulation().println(CANT_CLOSE_MSG);
                }
            }
        });
        btnPanel.add(_closeButton);

        panel.add(btnPanel);
        add(panel, BorderLayout.CENTER);
    }

    public void notifyClosed() {
        _desc.notifyClosed();
    }

    public void expandNode(Node node) {
        if (node instanceof StarBeanNode) {
            StarBeanNode sbn = (StarBeanNode) node;
            if (sbn.autoExpand())
                _treeView.expandNode(node);
        }
    }

    public void setScene(Scene s) {
        _eCoolScene = s;
    }

    private void selectView(TopComponent tc) {
    }

    final class CL implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Mutex.EVENT.writeAccess runs the check on the event dispatch thread, however
            // VisRegistry delivers the event.
            Mutex.EVENT.writeAccess(new Runnable() {

                @Override
                public void run() {
                    /*
                     * Look for the currently active topcomponent
                     */
                    TopComponent tc = TopComponent.getRegistry().getActivated();
                    // Any activated component that differs from the tracked one becomes the new
                    // tracked component.
                    if (tc != null) {

                        TopComponent ctc = null;
                        /*
                         * If the TopComponent is different than the current
                         * topcomponent, then update the current topcomponent
                         */
                        if (_currentTC != null)
                            ctc = _currentTC.get();
                        if (ctc != tc) {
                            _currentTC = new WeakReference<TopComponent>(tc);
                            ctc = tc;

                            selectView(ctc);
                        }
                    } /*
                         * No topcomponent is activated - if the current
                         * topcomponent is set, check whether it is still open.
                         */ else if (_currentTC != null) {
                        Set<TopComponent> tcs = TopComponent.getRegistry().getOpened();
                        TopComponent ctc = _currentTC.get();

                        /*
                         * Close this view once the current topcomponent is no
                         * longer in the set of opened topcomponents.
                         */
                        if (ctc != null && !tcs.contains(ctc)) {

                            _currentTC = null;

                            notifyClosed();
                        }
                    }
                }
            });
        }
    }

    private class CL2 implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Every property other than "RootObjectActive" is ignored.
            if (!"RootObjectActive".equals(evt.getPropertyName()))
                return;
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

    public void deselectAll() {
        // An empty array clears the explorer selection.
        selectNodes(new Node[0]);
    }

    public void selectNodes(Node[] nodes) {
        // Throwable is caught so a vetoed or failing selection is reported through ErrorManager
        // instead of reaching the caller.
        try {
            getExplorerManager().setSelectedNodes(nodes);
        } catch (Throwable e) {
            ErrorManager.getDefault().notify(e);
        }
    }
}
