/*
 * Shows a simulation's node tree in an explorer panel that runs as one element of a NetBeans
 * multiview, with Close and Update buttons under the tree. The constructor builds the widgets,
 * registers an activation listener on VisRegistry, installs the lookup and then explores the root
 * node. setExploredNode exposes a SimulationCookie through that lookup, makes the node the
 * explorer root, expands its children later and attaches this view to the simulation's scene
 * manager once. Close requests from the button, from a null node or from the tracked top component
 * leaving the opened set all go to the descriptor through notifyClosed.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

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

/** ICEngineView is a Module Element which is IC based.
 *
 */
public class ICEngineView extends StarExplorerPanel  implements MultiViewElement {
    private StarBeanTreeView _treeView;
    private ActivationListener _activationListener;
    private RootObjectListener _rootObjectListener;
    /**
     * Top component last seen as activated by ActivationListener; held weakly so tracking it does
     * not keep a closed component reachable.
     */
    private WeakReference<TopComponent> _currentTC = null;
    /**
     * Must be assigned before setExploredNode runs, since that method calls setSimLookupObjects on
     * it.
     */
    private StarExplorerLookup lookup = null;
    private MultiViewElementCallback _callback = null;
    private ICEngineMultiviewDesc _desc = null;
    /**
     * Checked by the Close button: when null, the view closes without asking whether a part is
     * being edited.
     */
    private Scene _shirazScene;
    private StarBeanNode _root = null;
    
    /** get and instance of this multiview object */
    public static ICEngineView getInstance(SimulationProcessObject spo){
        // Returns null when the process node has no ICEngineMultiviewDesc; otherwise the view that
        // descriptor holds.
        SimulationProcessNode spn = spo.getSimulationProcessNode();
	ICEngineMultiviewDesc desc = spn.getDescription(ICEngineMultiviewDesc.class);
	return desc != null? desc.getICEngineView(): null;
    }
    
    /** create a new engine view */
    public ICEngineView(StarBeanNode root, ICEngineMultiviewDesc desc){
	super();
	_root = root;
        _desc = desc;
        _activationListener = new ActivationListener();
	_treeView = new StarBeanTreeView();
	_treeView.setTopComponent(this);
	initComponents();
	
	VisRegistry.getDefault().addPropertyChangeListener(_activationListener);
	
	// The lookup starts with empty content; setExploredNode on the next line fills it with the
	// cookie and process object.
	associateLookup(lookup = new StarExplorerLookup(getExplorerManager(), getActionMap(), new Object[]{}, new Object[]{}));
	setExploredNode(_root);
    }
    
    /**
     * Set once the node listener is attached, so later calls to setExploredNode do not attach it
     * again.
     */
    private boolean attached = false;
    public void setExploredNode(StarBeanNode node){
	// A null node closes the view through the descriptor instead of exploring anything.
	if(node == null){
	    notifyClosed();
	    return;
	}
        
	ExplorerManager expMan = getExplorerManager();
	// Returning when the node is already the root avoids a second listener and a rebuilt lookup
	// for the same node.
	if(node == expMan.getRootContext()) return;
        

	SimulationProcessObject spo = node.getSimulationProcessObject();
	SimulationCookie sc = new SimulationCookie(spo);
	lookup.setSimLookupObjects(new Object[]{sc}, new Object[]{spo});
        
	// WeakListeners holds the delegate weakly, so this field is what keeps the listener alive;
	// replacing it on a new node lets the old one be collected.
	_rootObjectListener = new RootObjectListener();
	spo.addPropertyChangeListener(WeakListeners.propertyChange(_rootObjectListener, spo));
        
	expMan.setRootContext((Node)(node));
	expMan.setExploredContext((Node)(node));
        
	// Expansion is queued through EdtUtils.invokeLater and covers only the node's direct children,
	// not deeper levels.
	EdtUtils.invokeLater(new Runnable(){
	    public void run(){
                
		Node[] children = node.getChildren().getNodes();
		for(int i = 0; i != children.length; i++){
		    expandNode(children[i]);
		}
	    }
	});
	if(!attached){
	    // The simulation comes from the constructor's root, not from the explored node; if it is
	    // null, attached stays false and the next call tries again.
	    Simulation sim = _root.getSimulationProcessNode().getSimulation();
	    if(sim != null){
		sim.getSceneManager().attachNodeListener(this);
		attached = true;
	    }
	}
    }
    
    protected String preferredID(){
	return "subView";
    }
    
    public int getPersistenceType(){
	// The view is never saved with the window system's state.
	return TopComponent.PERSISTENCE_NEVER;
    }
    @StarField("Close Engine")
    public static final String CLOSE = Localizer.getField("CLOSE");
    @StarField("Update Engine")
    public static final String UPDATE = Localizer.getField("UPDATE");
    
    @StarField("Engine cannot be closed while an edit operation is in progress")
    private static final String CANT_CLOSE_MSG = Localizer.getField("CANT_CLOSE_MSG");
    
    /** initialize the components for this Engine view: the tree view
     * and a row with the close and update buttons.
     */
    private void initComponents(){
	setLayout(new BorderLayout());
        
	JPanel panel = NeoGui.createVerticalPanel();
	// The tree sits above the button row in one vertical panel, and that panel fills the center of
	// the BorderLayout.
	panel.add((JComponent)_treeView);
        
	JPanel btnPanel = NeoGui.createHorizontalPanel();
	JButton closeButton = new JButton(CLOSE);
	closeButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
		// Three cases: with no scene the view just closes; with a scene that is not editing a part
		// it closes and hides the widget panel; during an edit it beeps and prints CANT_CLOSE_MSG
		// to the simulation.
		if(_shirazScene == null){
		    notifyClosed();
		}
		else if(!_shirazScene.isEditingPart()){
		    notifyClosed();
		    SceneWidgetControl swc = _shirazScene.getSceneWidgetControl();
		    if(swc != null) swc.hideWidgetPanel();
		}
		else{
		    Toolkit.getDefaultToolkit().beep();
		    _shirazScene.getSimulation().println(CANT_CLOSE_MSG);
		}
	    }
	});
        
	JButton updateButton = new JButton(UPDATE);
	updateButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
		// Update is left wholly to the descriptor.
		_desc.notifyUpdate();
	    }
	});
	btnPanel.add(closeButton);
	btnPanel.add(updateButton);
        
	panel.add((JComponent)(btnPanel));
        
	add(panel, "Center");
        
    }
    
    /** notify that this engine view has been closed */
    public void notifyClosed(){
	_desc.notifyClosed();
    }
    
    /** store a reference to the Shiraz scene, if there is one */
    public void setScene(Scene scene){
	_shirazScene = scene;
    }
    
    public void setMultiViewCallback(MultiViewElementCallback callback){
	_callback = callback;
    }
    
    public javax.swing.JComponent getVisualRepresentation(){
	return this;
    }
    
    public javax.swing.JComponent getToolbarRepresentation(){
	return new javax.swing.JPanel();
    }
    
    public CloseOperationState canCloseElement(){
	// The close state comes from MultiViewFactory.createUnsafeCloseState, with no-op actions for
	// both proceeding and discarding.
	return MultiViewFactory.createUnsafeCloseState("ID_TEXT_CLOSING", MultiViewFactory.NOOP_CLOSE_ACTION,
							 MultiViewFactory.NOOP_CLOSE_ACTION);
    }
    
    /** Requests active selection of the element.
     */
    public void requestElementActive(){
	// Does nothing until the multiview has supplied its callback.
	if(_callback != null) _callback.requestActive();
    }
    
    /** @return is this element selected?
     */
    public boolean isSelectedElement(){
	if(_callback != null){
	    return _callback.isSelectedElement();
	}
	else{
	    return false;
	}
    }
    
    /** Activates the multiview's top component unless it is already the
     * one selected in the explorer mode.
     */
    public void requestActive(){
	// With a callback, the hosting top component is activated only if the explorer mode exists and
	// has a different component selected; if the mode is missing, nothing happens.
	if(_callback != null){
	    TopComponent tc = _callback.getTopComponent();
	    Mode m = WindowManager.getDefault().findMode("explorer");
             
	    if(m != null){
		TopComponent stc = m.getSelectedTopComponent();
		if(stc != tc){
		    tc.requestActive();
		}
	    }
	}
	else{
	    super.requestActive();
	}
    }
    
    /** select the root node */
    public void selectRoot(){
	setSelected(getRootContext());
    }
    
    /** get the explorer's root context */
    public Node getRootContext(){
	return getExplorerManager().getRootContext();
    }
    
    /** return the root of this Node */
    public StarBeanNode getRoot(){
	return _root;
    }
    
    /** set the selected state */
    public void setSelected(Node node){
	selectNodes(new Node[]{node});
    }
    
    /** get an array of the currently selected nodes */
    public Node[] getSelectedNodes(){
	return getExplorerManager().getSelectedNodes();
    }
    
    /** expand a node in the ICEngine view tree */
    public void expandNode(Node node){
	_treeView.expandNode(node);
    }
    
    /** select and expand this node */
    public void selectAndExpandNode(Node node){
	setSelected(node);
	expandNode(node);
    }
    
    /** add to the currently selection nodes */
    public void addToSelectedNodes(Node node){
	// The node is appended without checking whether it is already selected.
	Vector<Node> v = new Vector<Node>();
	Node[] nodes = getSelectedNodes();
	for(int i = 0; i < nodes.length; i++){
	    v.add(nodes[i]);
	}
	v.add(node);
	selectNodes(v.toArray(new Node[]{}));
    }
    
    /** deselect a node */
    public void deselectNode(Node node){
	Node[] nodes = getSelectedNodes();
	// With fewer than two nodes selected, the selection stays as it is. For example, if only node
	// A is selected, deselectNode(A) leaves A selected.
	if(nodes.length < 2) return;
	Vector<Node> v = new Vector<Node>();
	for(int i = 0; i < nodes.length; i++){
	    // Nodes are compared by identity, so an equal but distinct node object is kept.
	    if(nodes[i] != node) v.add(nodes[i]);
	}
	selectNodes(v.toArray(new Node[]{}));
    }
    
    /** deselect all nodes */
    public void deselectAll(){
	// An empty array clears the selection.
	selectNodes(new Node[]{});
    }
    
    /** select a group of nodes */
    public void selectNodes(Node[] nodes){
	try{
	    // Any Throwable, such as a PropertyVetoException from the explorer manager, is reported to
	    // ErrorManager rather than passed to the caller.
	    getExplorerManager().setSelectedNodes(nodes);
	}
	catch(Throwable e){
	    ErrorManager.getDefault().notify(e);
	}
    }
    
    /** explorer says component is hidden */
    public void componentHidden(){
	super.componentHidden();
    }
    
    /** explorer says this component is showing */
    public void componentShowing(){
	super.componentShowing();
	// History actions are linked again each time the view shows, and a property sheet that was
	// closed temporarily is reopened.
	_treeView.getSelectionHistory().linkHistoryActions(this);
	StarSheet propSheet = StarSheet.findDefault();
	if(propSheet != null && propSheet.isTemporaryClose()){
	    propSheet.open();
	}
    }
    
    /** called when engine view opened */
    public void componentOpened(){
	super.componentOpened();
	// The listener is removed before it is added so that reopening the view, after the
	// constructor's registration, leaves only one registration.
	VisRegistry.getDefault().removePropertyChangeListener(_activationListener);
	VisRegistry.getDefault().addPropertyChangeListener(_activationListener);
    }
    
    /** called when engine is being closed */
    public void componentClosed(){
	super.componentClosed();
	VisRegistry.getDefault().removePropertyChangeListener(_activationListener);
    }
    
    private void selectView(TopComponent tc){
    }
    
    /** AWT Thread guarantied activation listener
     */
    final class ActivationListener implements PropertyChangeListener{
        /**
         * Runs on any VisRegistry property change; Mutex.EVENT.writeAccess moves the work onto the
         * event thread. A newly activated component replaces the tracked one. With nothing
         * activated, the view closes only if the tracked component is still reachable and no
         * longer in the opened set. A cleared weak reference does nothing.
         */
        public void propertyChange(PropertyChangeEvent evt){
            Mutex.EVENT.writeAccess(new Runnable(){
                public void run(){
                    TopComponent tc = TopComponent.getRegistry().getActivated();
                    // Current TC is not null or not closed.
                    if(tc != null){
                        TopComponent ctc = null;
                        
                        if(_currentTC != null){
                            ctc = _currentTC.get();
                        }
                        
                        if(ctc != tc){
                            // A new TC.
                            _currentTC = new WeakReference<TopComponent>(tc);
                            ctc = tc;
                            selectView(ctc);
                        }
                    }
                    else if(_currentTC != null){
                        Set<TopComponent> tcs = TopComponent.getRegistry().getOpened();
                        TopComponent ctc = _currentTC.get();
                        
                        if(ctc != null  && !tcs.contains(ctc)){
                            _currentTC = null;
                            notifyClosed();
                        }
                    }
                }
            });
        }
    }
    
    private class RootObjectListener implements PropertyChangeListener{
        
        public void propertyChange(PropertyChangeEvent e){
            // Only the RootObjectActive property matters; it makes the lookup refresh its contents
            // on the event thread.
            if(!"RootObjectActive".equals(e.getPropertyName())) return;
            
            if(lookup != null){
                Mutex.EVENT.writeAccess(new Runnable(){
                    public void run(){
                        lookup.kickLookups();
                    }
                });
            }
        }
    }
    
    private class EmptySceneNode extends AbstractNode{
	public EmptySceneNode(Children children){
	    super(children);
	    setIconBase("star/coremodule/icons/default");
	}
    }
    /**
     * A leaf node with the default icon, created once for each view instance.
     */
    public Node EMPTY = new EmptySceneNode(Children.LEAF);
    
}
