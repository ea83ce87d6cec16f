/*
 * Ties a root process object to a tree node and to a multiview window, and tracks which views that
 * window shows. preLoad builds the window from the first view description and a root object view,
 * docks it in the "explorer" mode and opens it. load then registers the node with the manager and
 * starts refreshing children whenever the root object changes. unload and finish undo these steps.
 * showView and updateViews keep the sorted set _views, the selected view and a weakly held
 * previous view in step with the window's descriptions. A close handler asks the process object
 * whether it may close, and refuses while a reset is in progress.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.swing.JToolBar;

import org.netbeans.core.api.multiview.MultiViewHandler;
import org.netbeans.core.api.multiview.MultiViewPerspective;
import org.netbeans.core.api.multiview.MultiViews;
import org.netbeans.core.multiview.MultiViewTopComponent;
import org.netbeans.core.spi.multiview.CloseOperationHandler;
import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewDescription;
import org.netbeans.core.spi.multiview.MultiViewFactory;
import org.netbeans.core.windows.Constants;
import org.netbeans.core.windows.ModeImpl;
import org.openide.nodes.Node;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.RootObject;
import star.common.ShowDependenciesMenuCustomizer;
import star.common.objectview.ObjectViewMenuCustomizer;
import star.common.objectview.ui.OpenObjectTreeButton;
import star.coremodule.Application;
import star.coremodule.ApplicationMode;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.OriginalNodeCookie;
import star.coremodule.comparetool.ui.CompareToolMenuCustomizer;
import star.coremodule.ui.EditorMultiviewDesc;
import star.coremodule.ui.ElectronicsCoolingMultiviewDesc;
import star.coremodule.ui.GuidedMesherMultiviewDesc;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.SolidModelerMultiviewDesc;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public abstract class RootProcessNode extends StarBeanNode
{

//  Static Initialization.

    static {

//  Register Customizers.

        new ShowDependenciesMenuCustomizer().register();
        // Registration happens once, when the class is initialized, before any node exists.
        new ObjectViewMenuCustomizer().register();
        new CompareToolMenuCustomizer().register();

    }

    /**
     * The annotation gives the default format, where %1$s receives the process object's name in
     * getDecoratedName.
     */
    @StarField("%1$s [Read-Only]")
    private static final String READ_ONLY_FORMAT;

    static {
        READ_ONLY_FORMAT = Localizer.getField("READ_ONLY_FORMAT");
    }


//  Constructor.

    public RootProcessNode(RootProcessObject rootProcessObj) throws IntrospectionException {
        super(rootProcessObj, true);
        _rootProcessObject = rootProcessObj;
        // The name is set here, so the title update task and the icon update are queued as soon as
        // the node is built.
        updateName();

//  Add an original node cookie to this node.

        addCookie(new OriginalNodeCookie(this));

//  Add an observer for nodes.

        _updateChildrenNodesObserver = new NeoObserver() {
            @Override
            public void update(NeoSubject source, Object message) {
                updateChildrenNodes();
            }
        };
    }

    public void finish() {
        // The flag is set first, so requestVisible no longer touches the window; the view set is
        // emptied last, after which getNumberOfViews reports zero.
        _finished = true;
        _updateChildrenNodesObserver.finish();
        super.finish();
        _views.clear();
    }

    /**
     * Obtain the root process object associated with this node.
     */
    public RootProcessObject getRootProcessObject() {
        return _rootProcessObject;
    }

    /**
     * Obtain the root process object associated with this node.
     * The object that is returned is guaranteed to be an instance
     * of the specified type.
     * @param type
     * @return The root process object is instance of the specified
     *                  type, or null if object is not an instance of
     *                  given type.
     */
    @SuppressWarnings("unchecked")
    public <T extends RootProcessObject> T getRootProcessObjectAs(Class<T> type) {
        // isInstance is false for null, so a node without a process object also yields null.
        return (type.isInstance(_rootProcessObject)) ? type.cast(_rootProcessObject) : null;
    }

    /**
     * Obtains the RootObjectView for this RootProcessNode.
     */
    public RootObjectView getRootObjectView() {
        return _rootObjectView;
    }

    // This is used to update the icon of the topcomponent
    protected final void updateIcon() {
        Application application = _rootProcessObject.getApplication();
        RootObject root = _rootProcessObject.getRootObject();
        // Without a root object yet, the icon falls back to the one for the default application
        // mode.
        ApplicationMode mode = root != null ? root.getApplicationMode() : ApplicationMode.DEFAULT;
        String iconPath = application.getApplicationConfig().getIconResource(mode);
        
        // The path is computed on the calling thread, but the icon is set on the event thread; the
        // window icon only changes once preLoad has created the window.
        EdtUtils.invokeLater(() -> {
            setIconBaseWithExtension(iconPath);
            if (_tc != null)
                _tc.setIcon(getIcon(BeanInfo.ICON_COLOR_16x16));            
        });
    }

    /**
     * Update the node with the name of its associated process root object.
     */    
    public void updateName() {
        this.setName(getDecoratedName());
        // This only queues a task on the event thread, so the title, menus and output tab change
        // after this method returns.
        RootProcessNodeManager.getSingleton().updateTitleAndIOTab(_rootProcessObject);

        // update the icon to reflect the current application mode
        updateIcon();
    }

    public Component showProperties(StarBeanNode parent, Object childBean) {
        return parent.getCustomizer(childBean);
    }

    public Frame getMainWindowFrame() {
        return WindowManager.getDefault().getMainWindow();
    }
    
    public int getNumberOfViews() {
        return _views.size();
    }

    public boolean isCurrentDesc(MultiViewDescription desc) {
        // Returns true only when the window has a handler and a selected perspective whose
        // preferred ID equals desc's; a null desc gives false.
        if(desc != null) {
            MultiViewHandler handler = MultiViews.findMultiViewHandler(_tc);
            if(handler != null) {
                MultiViewPerspective selected = handler.getSelectedPerspective();
                if(selected != null) {
                    if (desc.preferredID().equals(selected.preferredID()))
                        return true;
                }
            }
        }
        return false;
    }
    
    public void requestActive() {
        _tc.requestFocusInWindow();
        _tc.requestActive();
    }

    /**
     * Makes this RootProcessNode's TC visible.
     */
    public void requestVisible() {
        requestVisible(true);
    }
    
    /**
     * Makes this RootProcessNode's TC visible.
     * @param showIfMinimized minimized status of mainTC.
     */
    public void requestVisible(boolean showIfMinimized) {
        if (!_finished && _tc != null) {
            ModeImpl modeImpl = (ModeImpl) WindowManager.getDefault().findMode(_tc);
            // a sliding mode is a minimized one
            if (modeImpl != null && (showIfMinimized || modeImpl.getKind() != Constants.MODE_KIND_SLIDING)) {
                modeImpl.setSelectedTopComponent(_tc);
            }
        }
    }
    
    TopComponent getTopComponent() {
        return _tc;
    }

    public void closeTopComponent() {
        if (_tc != null)
            _tc.close();
    }

    public void showView(boolean show, MultiViewDescription desc) {
        // Showing activates the view only when it is already the selected perspective; hiding
        // never activates.
        boolean makeActive = (show) ? isCurrentDesc(desc) : false;
        showView(show, desc, makeActive);
    }

    public void showView(boolean show, MultiViewDescription desc, boolean makeActive) {
        RootProcessObject rpo = getRootProcessObject();
        // No view changes are made while the process object is exiting.
        if(rpo == null || rpo.isExiting())
            return;
        
        boolean modified = false;
        if(show) {
            // floor gives the greatest member not above desc, so an equal result means desc is
            // already shown; a non-editor description then only brings the window forward. An
            // editor description is removed and added again, so modified becomes true and
            // updateViews still runs.
            MultiViewDescription d = _views.floor(desc);
            if (d != null) {
                if(d instanceof EditorMultiviewDesc == false)
                    if(d.equals(desc)) {
                        requestVisible();
                        return;
                    }
            }
            _views.remove(desc);
            modified = _views.add(desc);
        }            

        if (!show)
            modified = _views.remove(desc);
        // Hiding a description that is absent, or adding one that is already present, leaves the
        // window untouched.
        if(!modified)
            return;

        updateViews(desc, show, makeActive);
    }

    public void updateViews(MultiViewDescription d, boolean show, boolean activate) {
        MultiViewTopComponent tc = (MultiViewTopComponent) _tc;
        MultiViewDescription active = getActiveMultiViewDescription();
        
        //select the previous desc to be active
        if(active == null) { 
            // With no active view in the window, the previous view is used, or the first view when
            // the previous one is d and is being hidden without activation.
            active = _previousView.get();
            if(active.equals(d) && !show && !activate)
                active = _views.first();
        }

        // Example: show with activate selects d; every other case keeps the active view.
        MultiViewDescription selected = (show && activate) ? d : active;
        MultiViewDescription ds = selected != null ? _views.floor(selected) : null;
        // If the chosen view is no longer in the set, floor returns a different member or null,
        // and the last view is selected instead.
        if (ds == null || !ds.equals(selected))
            ds = _views.last();

        if (d instanceof EditorMultiviewDesc) {
            // Closing an editor view selects the last view when it is a solid modeler, guided
            // mesher or electronics cooling view; otherwise the current choice is kept if it is
            // still present, else the first view.
            if(!show) { //switch to the last when closing ones
                if((_views.last() instanceof SolidModelerMultiviewDesc) || 
                        (_views.last() instanceof GuidedMesherMultiviewDesc) ||
                        (_views.last() instanceof ElectronicsCoolingMultiviewDesc)) {
                    ds = _views.last();
                } else { //switch to the first view when closing
                    if(ds == null || !_views.contains(ds))
                        ds = _views.first();
                }
            }
        }       

        // The window receives every description still in the set, in the set's sort order, with ds
        // selected.
        tc.setMultiViewDescriptions(_views.toArray(new MultiViewDescription[_views.size()]), ds);
        // The served multiview empties its view panel here and fills it only when the selected view
        // changes: the selected view (the shared tree, where it stays selected) is shown again.
        tc.peer.showCurrentElement();
        // Nor does it activate that view: where a closed view leaves it selected in the active
        // window, it is activated as its tab's button does, so its actions follow its selection.
        if(!show && TopComponent.getRegistry().getActivated() == tc)
            ds.createElement().componentActivated();
        if(d != null)
            if(activate)
                realizeDescription(d);

        // When d is shown and activated, the view active before it is remembered (the first view
        // when none was). Otherwise, if d was the remembered view, the first view takes its place.
        if(show && activate) { //update the last active view
            if(active == null) {
              _previousView = new WeakReference<MultiViewDescription>(_views.first());
            } else {
              if(!active.equals(d))
                _previousView = new WeakReference<MultiViewDescription>(active);
            }
        } else {
            if(d != null && d.equals(_previousView.get())) {
               _previousView = new WeakReference<MultiViewDescription>(_views.first());
            }
        }
    }  
    
    public void activateIfNotActive() {
        // The window is activated only when the "explorer" mode exists and its selected window is
        // not this node's.
        Mode m = WindowManager.getDefault().findMode("explorer");
        if(m != null) { //make this TC the active one if not
            TopComponent stc = m.getSelectedTopComponent();
            if(!(stc == _tc))
                requestActive();
        }        
    }
    
    public MultiViewPerspective getActiveMultiViewPerspective() {
        MultiViewHandler handler = MultiViews.findMultiViewHandler(_tc);
        if(handler != null)
            return handler.getSelectedPerspective();
        return null;
    }
    
    public List<MultiViewPerspective> getAllMultiViewPerspectives() {
        MultiViewHandler handler = MultiViews.findMultiViewHandler(_tc);
        // The perspectives are returned as a fixed-size list; null means the window has no
        // multiview handler.
        if(handler != null)
            return Arrays.asList(handler.getPerspectives());
        return null;
    }

    public MultiViewDescription getActiveMultiViewDescription() {
        MultiViewPerspective activePerspective = getActiveMultiViewPerspective();
        // The window's selected perspective is mapped back to one of this node's descriptions by
        // preferred ID.
        return getMultiViewDescription(activePerspective.preferredID());
    }
    
    protected MultiViewDescription getMultiViewDescription(String prefID) {
        // The first description with a matching preferred ID wins; null when none matches.
        return _views.stream().filter(v -> prefID.equals(v.preferredID())).findFirst().orElse(null);
    }    

    private void realizeDescription(MultiViewDescription d) {
        if(d == null)
            return;
        MultiViewHandler handler = MultiViews.findMultiViewHandler(_tc);
        if(handler != null) {
            MultiViewPerspective selected = handler.getSelectedPerspective();
            MultiViewPerspective[] perspectives = handler.getPerspectives();
            // Each perspective is requested active in turn. The loop remembers the one whose
            // preferred ID equals d's, or keeps the previously selected perspective when none
            // matches, and that one is activated last.
            for (MultiViewPerspective perspective : perspectives) {
                if(perspective.preferredID().equals(d.preferredID()))
                    selected = perspective;
                handler.requestActive(perspective);
            }
            handler.requestActive(selected); //activate the requested or previously selected one
        }
    }

    public void preLoad() {
        // Only the first call builds the view and the window; later calls just dock and open the
        // existing window again.
        if(_rootObjectView == null) {
            RootProcessObject rpo = getRootProcessObject();
            MultiViewDescription desc = createMultiViewDesc(rpo);
            _views.add(desc); //add it to the list of views

            _rootObjectView = createRootObjectView();
            // The first description is also the initial previous view, so updateViews has a
            // fallback before any switch.
            _previousView = new WeakReference<MultiViewDescription>(desc);
            // The window starts on the first view in the set, and its close handler comes from
            // getCloseOperation.
            _tc = MultiViewFactory.createMultiView(_views.toArray(new MultiViewDescription[0]), 
                                 _views.first(), getCloseOperation(rpo));
            JToolBar toolbar=new JToolBar();
            toolbar.setLayout(new BorderLayout());
            toolbar.setFloatable(false);
            toolbar.setOpaque(false);
            toolbar.add(new OpenObjectTreeButton(this),BorderLayout.CENTER);
            // The served multiview has no toolbar of its own for all views: it goes above them.
            _tc.add(toolbar, BorderLayout.NORTH);
            // The root object view's progress panel sits below all views.
            _tc.add(_rootObjectView.getProgressPresenter().getProgressPanel(), BorderLayout.SOUTH);
        }
        Mode m = WindowManager.getDefault().findMode("explorer");
        if (null!=m) {
            // Docking happens only when the "explorer" mode exists; the window is opened either
            // way.
            m.dockInto(_tc);
        }
        _tc.open();
        // The root object view's own preLoad is deferred to the event thread, after the window is
        // opened.
        EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
                _rootObjectView.preLoad();
            }
        });
    }

    /**
     * preLoad must run first, since it creates the root object view used here. The manager then
     * maps this node under its root object, and children refresh on each change of that object.
     */
    public void load() {
        _rootObjectView.load();
        RootObject ro = getRootObject();
        RootProcessNodeManager.getSingleton().add(this);
        ro.getChangedObservable().addObserver(_updateChildrenNodesObserver);
        updateChildrenNodes();
        updateIcon();
    }
    
    public void unload() {
        RootObject root = getRootObject();
        // The manager keys nodes by root object, so removal is attempted only when a root object
        // exists.
        if(root != null)
            RootProcessNodeManager.getSingleton().remove(this);              
        if(_rootObjectView != null) {
           // The view is finished and dropped before finish, so a later preLoad would build a new
           // one.
           _rootObjectView.finish(); //finish views
           _rootObjectView = null;
        }
        finish();
    }
    
    protected abstract MultiViewDescription createMultiViewDesc(RootProcessObject rpo);

    protected abstract RootObjectView createRootObjectView();

    protected Collection getChildrenKeys() {
        // Keys are the root object's children, ordered by its comparator; the list is empty when
        // there is no root object.
        Vector keys = new Vector();
        RootObject ro = getRootObject();
        if (ro != null) {
            keys.addAll(ro.getChildren());
            Collections.sort(keys, ro.getChildrenComparator());
        }
        return keys;
    }    

    // cookies are not added to this node
    public void addCookie(Node.Cookie aCookie) {
    }

    @Override
    public void removeCookie(Node.Cookie aCookie) {
        super.removeCookie(aCookie);
    }      
    
    @Internal
    public final boolean isReadOnly() {
        RootObject root = getRootObject();
        // The node counts as read-only if either the root object or the base node says so.
        return (root!=null ? root.isReadOnly() : false) || super.isReadOnly();
    }     
    
    //note - that is for dynamic name display
    private String getDecoratedName() {
        String displayName = _rootProcessObject.getName();
        // Example with the default format: a read-only object named "Run" is shown as "Run
        // [Read-Only]".
        if (isReadOnly())
            displayName = String.format(READ_ONLY_FORMAT, displayName);
        return displayName;
    }
    
    @SuppressWarnings("unchecked")
    public <T extends MultiViewDescription> T getDescription(Class<T> aClass) {
        // Returns the first matching description in the set's sort order, or null.
        for (Iterator<MultiViewDescription> it = _views.iterator(); it.hasNext();) {
            MultiViewDescription d = it.next();
            if (aClass.isInstance(d)) {
                return aClass.cast(d);
            }
        }
        return null;
    }
    
    public CloseOperationHandler getCloseOperation(RootProcessObject rootProcessObject) {
        // The handler is created once; later calls return it even if another process object is
        // passed.
        if(_closeHandler == null)
            _closeHandler = new CloseHandler(rootProcessObject);
        return _closeHandler;
    }

    public void prepareForReset(boolean reset) {
        ((CloseHandler) getCloseOperation(getRootProcessObject())).setReset(reset);
        if(!reset)
            updateViews(null, false, false);
    }

    @Override
    public boolean canCopy() {
        // Copying this node is always refused.
        return false;
    }    
  
//  Fields
    
    private RootProcessObject _rootProcessObject;
    /**
     * Created by createRootObjectView in preLoad and dropped in unload.
     */
    private RootObjectView _rootObjectView = null;
    private NeoObserver _updateChildrenNodesObserver;
    private TopComponent _tc = null;
    private CloseHandler _closeHandler = null; 
    /**
     * The sorted set uses the descriptions' natural ordering, so they must be mutually comparable.
     * floor, first and last in the view logic rely on this order.
     */
    private ConcurrentSkipListSet<MultiViewDescription> _views = new ConcurrentSkipListSet<>();
    /**
     * Held weakly; updateViews resets it to the first view when the remembered view is hidden.
     */
    private WeakReference<MultiViewDescription> _previousView = null;
    private boolean _finished = false;

    /**
     * A close handler for root process node, it make sure correct RPO.checkCanClose()
     * will be invoked before closing the node's top component.
     */
    public class CloseHandler implements CloseOperationHandler {
        private RootProcessObject _obj = null;
        private boolean inReset = false;

        public CloseHandler(RootProcessObject dobj) {
            _obj = dobj;
        }

        public void setReset(boolean reset)  {
            inReset = reset;
        }

        @Override
        public boolean resolveCloseOperation(CloseOperationState[] elements) {
            // During a reset the close is refused without asking the process object.
            return (!inReset) ? _obj.checkCanClose() : false;
        }
    }       
    
    @StarAction(display="Collapse Tree")
    public static class CollapseAllAction extends ActiveSimulationAction {
        @Override
        public void performAction() {
            // Acts on the node found through lookup and does nothing when there is none. It
            // collapses the node with the flag set, then expands the node again.
            RootProcessNode rpn = lookupObject(RootProcessNode.class);
            if(rpn!= null) {
              rpn.getRootObjectView().collapseNode(rpn, true);
              rpn.getRootObjectView().expandNode(rpn);
            }
        }
    }    
}
