package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;

import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewElementCallback;
import org.netbeans.core.spi.multiview.MultiViewFactory;
import org.openide.ErrorManager;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Mutex;
import org.openide.util.WeakListeners;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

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
import star.vis.SceneWidgetControl;
import star.vis.VisRegistry;
import star.vis.scenegraph.ui.DotProbeWidget;

/**
 * Tree view of a 3D-CAD model, shown as one element of a multiview, with Close and Update buttons
 * under the tree. Closing always goes through the owning description.
 */
public class SolidModelerView
extends StarExplorerPanel
implements MultiViewElement
{
    /**
     * Key looked up in a dot probe result's tags to get the name of the probed node.
     */
    private static final String _bodyKeyTag = "BodyKey";

    private StarBeanTreeView         _treeView;
    private ActivatedListener        _activatedListener;
    private RootActiveListener       _rootActiveListener;
    /**
     * Held weakly so that remembering the last activated component does not keep it alive after it
     * is closed.
     */
    private WeakReference<TopComponent> _currentTC = null;
    private StarExplorerLookup       lkp = null;
    private MultiViewElementCallback _callback = null;
    private SolidModelerMultiviewDesc _desc = null;
    private Scene _shirazScene;

    private StarBeanNode _root = null;
    private JPanel _btnPanel = null;
    private JButton _closeButton = null;
    private JButton _updateButton = null;

    public        Node       EMPTY              = new EmptySceneNode(Children.LEAF);

    @StarField("Close 3D-CAD")
    public static final String/**/CLOSE = Localizer.getField("CLOSE");
    @StarField("Update 3D-CAD")
    public static final String/**/UPDATE = Localizer.getField("UPDATE");
    @StarField("3D-CAD cannot be closed while a feature or search tool edit operation is in progress")
    private static final String/**/CANT_CLOSE_MSG = Localizer.getField("CANT_CLOSE_MSG");

    /**
     * Added to the scene in setScene and removed when the Close button closes the view.
     */
    private Observer _dotProbeObserver = null;

    /**
     * Returns the 3D-CAD view registered with the given simulation, or null if there is none.
     *
     * @param spo
     *      The simulation object.
     *
     * @return
     *      The view, or null.
     *
     */
    static public SolidModelerView getInstance(SimulationProcessObject spo){
        // Returns null when no multiview description of this type is registered on the simulation
        // node.
        SimulationProcessNode spn = spo.getSimulationProcessNode();
        SolidModelerMultiviewDesc desc = spn.getDescription(SolidModelerMultiviewDesc.class);
        return desc != null ? desc.getSolidModelerView() : null;
    }

    /**
     * SolidModelerView constructor.
     *
     * @param root
     *      The root node of the tree.
     *
     * @param desc
     *      The multiview description owning this view.
     *
     */
    public SolidModelerView(StarBeanNode root, SolidModelerMultiviewDesc desc){
        super();
        _root = root;
        _desc = desc;
        _activatedListener = new ActivatedListener();
        _treeView = new StarBeanTreeView();
        _treeView.setTopComponent(this);
        initComponents();
        VisRegistry.getDefault().addPropertyChangeListener(_activatedListener);
        // The lookup must exist before setExploredNode, which stores the simulation cookie and
        // object in it.
        associateLookup(lkp = new StarExplorerLookup(getExplorerManager(), getActionMap(), new Object[0], new Object[0]));
        setExploredNode(_root);
    // Expects a DotProbeWidget.Result as the update argument, and needs setScene to have been
    // called before any probe result arrives.
    _dotProbeObserver = new Observer(){
      public @Override void update(Observable observable, Object arg){
        DotProbeWidget.Result result = (DotProbeWidget.Result)arg;
        String nodeName = result.Tags.getString(_bodyKeyTag);
        _shirazScene.processDotProbeResult(result, nodeName);
      }
    };
    }

    private boolean attached = false;

    /**
     * Sets the explored node of the tree.
     *
     * @param node
     *      The node of the simulation.
     *
     */
    public void setExploredNode(StarBeanNode node){
        // A null node closes the whole view instead of clearing the tree.
        if(node == null){
          notifyClosed();
          return;
        }
        ExplorerManager expMan = getExplorerManager();
        // Setting the current root again does nothing, so the lookup and listeners are not set up
        // twice.
        if(node == expMan.getRootContext())
            return;
        SimulationProcessObject spo = node.getSimulationProcessObject();
        SimulationCookie sc = new SimulationCookie(spo);
        lkp.setSimLookupObjects(new Object[]{sc}, new Object[]{spo});
        // The simulation object holds this listener only weakly, so this field is its only strong
        // reference. Replacing it lets the previous listener be collected.
        _rootActiveListener = new RootActiveListener();
        spo.addPropertyChangeListener(WeakListeners.propertyChange(_rootActiveListener, spo));
        expMan.setRootContext(node);
    expMan.setExploredContext(node);
    // Runs later on the event thread, after the root change, and expands only the direct children
    // of the new root.
    EdtUtils.invokeLater(new Runnable(){
      public @Override void run(){
        Node[] children = node.getChildren().getNodes();
        for(int i = 0; i != children.length; ++i)
          expandNode(children[i]);
      }
    });
    // Attaches the scene manager listener at most once per view. With no simulation yet, it tries
    // again on the next call. It uses the constructor's root, not the node passed in.
    if(!attached){
      Simulation sim = _root.getSimulationProcessNode().getSimulation();
      if(sim != null){
        sim.getSceneManager().attachNodeListener(this);
        attached = true;
      }
    }

    }

    /**
     * Returns the preferred ID of the top component.
     *
     * @return
     *      The preferred ID.
     *
     */
    protected String preferredID(){
        return "subView"; // NOI18N
    }

    /**
     * Returns the persistence type of the top component.
     *
     * @return
     *      The persistence type.
     *
     */
    @Override
    public int getPersistenceType(){
        // This view is never saved with the window layout.
        return TopComponent.PERSISTENCE_NEVER;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents(){
        // Layout
        setLayout(new BorderLayout());

        // Create Panel
        final JPanel panel = NeoGui.createVerticalBoxPanel();
        panel.add(_treeView);
        _btnPanel = NeoGui.createHorizontalBoxPanel();
        _closeButton = new JButton(CLOSE);

    _closeButton.addActionListener(new ActionListener(){
      public @Override void actionPerformed(ActionEvent e){
        // With no scene, the view just closes. During a part edit, closing is refused with a beep
        // and a message in the simulation output.
        if(_shirazScene == null)
          notifyClosed();
        else if(!_shirazScene.isEditingPart()){
          // The observer is removed first so that later probe results no longer reach this view.
          _shirazScene.removeDotProbeObserver(_dotProbeObserver);
          notifyClosed();
          SceneWidgetControl swc = _shirazScene.getSceneWidgetControl();
          if(swc != null)
            swc.hideWidgetPanel();
        }
        else{
          Toolkit.getDefaultToolkit().beep();
          _shirazScene.getSimulation().println(CANT_CLOSE_MSG);
        }
      }
    });
    _updateButton = new JButton(UPDATE);
    _updateButton.addActionListener(new ActionListener(){
      public @Override void actionPerformed(ActionEvent e){
        // The update runs on the calling thread, with a wait cursor shown for its duration.
        setWaitCursor(true);
        _desc.notifyUpdate();
        setWaitCursor(false);
      }
    });
        _btnPanel.add(_closeButton);
        _btnPanel.add(_updateButton);
        panel.add(_btnPanel);

        add(panel, "Center");
    }

    /**
     * Enable the button panel.
     *
     * @param enable true to set enabled, false to disable.
     */
    public void enableButtonPanel(boolean enable){
        // Disabling a Swing container does not disable its children, so each button is disabled as
        // well.
        _btnPanel.setEnabled(enable);
        _closeButton.setEnabled(enable);
        _updateButton.setEnabled(enable);
    }

    private void setWaitCursor(boolean wait){
        NeoGui.setWaitCursor(this, wait);
    }

    /**
     * Notify the description that this document is closed.
     *
     */
    public void notifyClosed(){
      VisRegistry.getDefault().removePropertyChangeListener(_activatedListener);
      _desc.notifyClosed();
    }

    /**
     * Sets the scene.
     *
     * @param scene
     *      The scene.
     *
     */
    public void setScene(Scene scene){
        _shirazScene = scene;
        // Each call adds the observer again. The scene must not be null.
        _shirazScene.addDotProbeObserver(_dotProbeObserver);
    }

    /**
     * @return the Scene
     */
    public Scene getScene(){
        return _shirazScene;
    }

    // MultiView Element Interface
    @Override
    public void setMultiViewCallback(MultiViewElementCallback callback){
        _callback = callback;
    }

    @Override
    public JComponent getVisualRepresentation(){
        return this;
    }

    @Override
    public JComponent getToolbarRepresentation(){
        // A new, empty toolbar is returned on every call.
        return new JPanel();
    }

    @Override
    public CloseOperationState canCloseElement(){
        // Always reports the close as unsafe, and both close actions do nothing.
        return MultiViewFactory.createUnsafeCloseState("ID_TEXT_CLOSING",
                                             MultiViewFactory.NOOP_CLOSE_ACTION,
                                             MultiViewFactory.NOOP_CLOSE_ACTION);
    }

    @Override
    public void requestElementActive(){
        if(_callback != null)
            _callback.requestActive();
    }

    @Override
    public boolean isSelectedElement(){
        if(_callback != null)
            return _callback.isSelectedElement();
        return false;
    }

    @Override
    public void requestActive(){
        if(_callback!=null){
            TopComponent tc = _callback.getTopComponent();
            // The owning top component is activated only if it is not already the selected one in
            // the explorer mode. If that mode is not found, nothing happens.
            Mode m = WindowManager.getDefault().findMode("explorer"); // NOI18N
            if(m!=null){
                TopComponent stc = m.getSelectedTopComponent();
                if(stc != tc)
                    tc.requestActive();
            }
        }
        else{
            super.requestActive();
        }
    }

    /**
     * Selects the root of the tree.
     */
    public void selectRoot(){
      setSelected(getRootContext());
    }

    /**
     * @return the Root Context
     */
    public Node getRootContext(){
        return getExplorerManager().getRootContext();
    }

    /**
     * @return the root StarBeanNode
     */
    public StarBeanNode getRoot(){
        return _root;
    }

    /**
     * Sets the given node as selected.
     *
     * @param node
     *      The node to select.
     *
     */
    public void setSelected(final Node node){
          selectNodes(new Node[]{node});
    }

    /**
     * Gets the selected nodes.
     *
     * @return
     *      An array of {@link org.openide.nodes.Node}.
     *
     * @see org.openide.nodes.Node
     *
     */
    public Node[] getSelectedNodes(){
        return getExplorerManager().getSelectedNodes();
    }

    /**
     * Expands the given node.
     *
     * @param node
     *      The node to expand.
     *
     */
    public void expandNode(Node node){
        _treeView.expandNode(node);
    }

    /**
     * Expands the given nodes.
     *
     * @param nodes
     *      The nodes to expand.
     *
     */
    public void expandNodes(Node[] nodes){
        for(int i = 0; i<nodes.length; i++){
            Node node = nodes[i];
            _treeView.expandNode(node);
        }
    }

    /**
     * Collapses the given nodes.
     *
     * @param nodes
     *      The nodes to collapse.
     *
     */
    public void collapseNodes(Node[] nodes){
        for(int i = 0; i<nodes.length; i++){
            Node node = nodes[i];
            _treeView.collapseNode(node);
        }
    }

    /**
     * Collapses the given node.
     *
     * @param node
     *      The node to collapse.
     *
     * @param collapseRecursively
     *      If recursive collapsing should be done.
     *
     */
    public void collapseNode(Node node, boolean collapseRecursively){
        _treeView.collapseNode(node, collapseRecursively);
    }

    /**
     * Scrolls to the last selected node.
     *
     */
    public void scrollToLastSelectedNode(){
        JTree tree = _treeView.getTree();
        // With no selection the lead row is -1, and nothing scrolls.
        tree.scrollRowToVisible(tree.getLeadSelectionRow());
    }

    /**
     * Selects the given node and expands it.
     *
     * @param node
     *      The node to select and expand.
     *
     */
    public void selectAndExpandNode(Node node){
        setSelected(node);
        expandNode(node);
    }

    /**
     * Adds nodes to the list of selected nodes.
     *
     * @param nodes
     *      The nodes.
     *
     */
    public void addToSelectedNodes(final Node... nodes){
        // Keeps the current order, appends the new nodes and drops duplicates by equals. For
        // example, [A, B] plus [B, C] gives [A, B, C].
        Node[] newSelection = Stream.concat(Arrays.stream(getSelectedNodes()), Arrays.stream(nodes))
            .distinct()
            .toArray(Node[]::new);
        selectNodes(newSelection);
    }

    /**
     * Deselects a node, unless fewer than two nodes are selected.
     *
     * @param node
     *      The node to deselect.
     *
     */
    public void deselectNode(final Node node) {
        // Ensures at least one node stays selected.
        if (getSelectedNodes().length < 2)
            return;
        deselectAnyNode(node);
    }

    /**
     * Deselects a node.
     *
     * <p> If the node is not selected that call does nothing.</p>
     *
     * @param node
     *      The node to deselect.
     *
     */
    public void deselectAnyNode(final Node node){
        // Compares by identity and removes every occurrence of the node.
        Node[] newSelection = Arrays.stream(getSelectedNodes())
            .filter(n -> n !=  node)
            .toArray(Node[]::new);
        selectNodes(newSelection);
    }

    /**
     * Deselects all.
     */
    public void deselectAll(){
        selectNodes(new Node[]{});
    }

    /**
     * Sets the nodes as selected.
     *
     * @param nodes
     *      The nodes.
     *
     */
    public void selectNodes(Node[] nodes){
        // Errors from the explorer manager or the property sheet are reported, not thrown. If the
        // explorer rejects the selection, the sheet is not updated.
        try{
            getExplorerManager().setSelectedNodes(nodes);
            StarSheet.getDefault().setNodes(nodes);
        }
        catch(Throwable t){
          ErrorManager.getDefault().notify(t);
        }
    }
    @Override
    public void componentHidden() {
      super.componentHidden();
    }

    @Override
    public void componentShowing() {
        super.componentShowing();

        // Set history buttons
        _treeView.getSelectionHistory().linkHistoryActions(this);

        // Reopen property sheet
        StarSheet propSheet = StarSheet.findDefault();
        // The property sheet is reopened only if it was closed temporarily.
        if ((propSheet != null) && (propSheet.isTemporaryClose())) {
            propSheet.open();
        }

        // Set nodes in properties tab
        Node[] nodes = getSelectedNodes();
        if ((propSheet != null) && (nodes != null)){
            propSheet.setNodes(nodes);
        }
    }

    @Override
    public void componentOpened() {
        super.componentOpened();
        VisRegistry.getDefault().removePropertyChangeListener(_activatedListener);
        VisRegistry.getDefault().addPropertyChangeListener(_activatedListener);
    }

    @Override
    public void componentClosed() {
      super.componentClosed();
    }

    /**
     * Selects the given view. Does nothing.
     *
     * @param tc
     *      The view to select.
     *
     */
    private void selectView(TopComponent tc){
    }

    @Override
    public Component getDefaultComponent(){
        return _treeView;
    }

    /**
     * Tracks the activated top component and closes this view once its
     * top component is no longer open.
     */
    final class ActivatedListener
    implements PropertyChangeListener
    {
        public ActivatedListener(){}

        public @Override void propertyChange(PropertyChangeEvent evt){
            Mutex.EVENT.writeAccess(new Runnable(){
                @Override
                public void run(){
                    // Runs on the event thread. When a different component is activated, it is
                    // remembered.
                    TopComponent tc = TopComponent.getRegistry().getActivated();
                    if(tc != null){
                        TopComponent ctc = null;
                        if(_currentTC != null){
                            ctc = _currentTC.get();
                        }
                        if(ctc != tc){
                            _currentTC = new WeakReference<>(tc);
                            ctc = tc;
                            selectView(ctc);
                        }
                    }
                    else if(_currentTC != null){
                        // All views were just closed
                        Set<TopComponent> tcs =
                                TopComponent.getRegistry().getOpened();
                        TopComponent ctc = _currentTC.get();
                        if(ctc != null && !tcs.contains(ctc)){
                            _currentTC = null;
                            notifyClosed();
                        }
                    }
                }
            });
        }
    }

    private class RootActiveListener implements PropertyChangeListener{
        public RootActiveListener(){}

        public @Override void propertyChange(PropertyChangeEvent evt){
          // Only this property refreshes the lookups. All other changes are ignored.
          if(!"RootObjectActive".equals(evt.getPropertyName()))
            return;
            if(lkp != null){
                Mutex.EVENT.writeAccess(new Runnable(){
                    public @Override void run(){
                        lkp.kickLookups();
                    }
                });
            }
        }
    }

    private class EmptySceneNode extends AbstractNode{
        public EmptySceneNode(Children children){
            super(children);
            setIconBaseWithExtension("star/coremodule/icons/default.png");
        }
    }
}
