package star.coremodule.ui.layout.ui;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.KeyStroke;

import org.netbeans.core.windows.ModeImpl;
import org.openide.util.Lookup;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

import star.base.neo.NeoGui;
import star.common.RootObject;
import star.common.Simulation;
import star.common.StarPlot;
import star.common.StarUtils;
import star.common.ui.ViewObjectView;
import star.coremodule.ui.layout.Layout;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.ui.SurfaceMeshWidgetPanel;
import star.vis.Scene;
import star.vis.VisRegistry;

/** The top component for displaying Simulation View objects that  
 * implement the LayoutTCView interface. 
 */
public class LayoutTopComponent extends TopComponent {
    
    private static Logger logger = Logger.getLogger(LayoutTopComponent.class.getName());
    
    @StarField("Unassigned")
    private final static String UNASSIGNED_NAME = Localizer.getField("UNASSIGNED_NAME");    
    
    /** The default mode name */
    public static final String DEFAULT_MODE_NAME = "editor";
    
    /** The prefix of Preferred Id's*/
    private final static String PREFERRED_ID_PREFIX = "layoutTC";
     
    /** The root object associated with this TC */
    private RootObject rootObject;
    
    /** The view being managed */
    private LayoutTCView view;
    
    //The preferred Id of this TC
    private String preferredId;
    
    /**
     * Creates a LayoutTopComponent with the default preferred Id prefix
     * @param ro Root object the TC is associated with can be null if you don't know
     * @param l The lookup associated with the context that the tc will appear in
    */
    public LayoutTopComponent(RootObject ro, Lookup l) {
        // Every TC built this way gets the same bare prefix as its Id. Per-object TCs come from
        // getInstance(), which derives the Id from the view's object.
        this(ro, l, PREFERRED_ID_PREFIX);
    }
    
    /**
    * Subclasses should have their own preferred Id prefix
    * @param ro Root object the TC is associated with, can be null if you don't know
    * @param l The lookup associated with the context that the tc will appear in
    * @param preferredId The preferred Id of the new LayoutTopComponent
    */
    protected LayoutTopComponent(RootObject ro, Lookup l, String preferredId) {
        // The given lookup becomes this TC's lookup, and open() reads the Layout from it. It is
        // associated rather than passed to super(Lookup), which would also take the ActionMap it
        // holds (the context window's) as this TC's own: that map's search of the focused
        // components meets this TC again and never ends.
        super();
        associateLookup(l);
        rootObject = ro;
        this.preferredId = preferredId;
        // Shows the unassigned name until setView supplies a view. setView(null) brings it back.
        setDisplayName(UNASSIGNED_NAME);
        setLayout(new BorderLayout());
        setBorder(NeoGui.createEtchedBorder());
        // Support drop, as when the tc is empty
        setDropTarget(new DropTarget(this, new ViewDropTargetAdapter()));
        // Disable window maximization function
        putClientProperty("netbeans.winsys.tc.maximization_disabled", true); 
    }
      
    /**
     * Get the existing LayoutTopComponent for the view's object, or create a new one
     * @param ro Root object the TC is associated with
     * @param l The lookup associated with the context that the tc will appear in
     * @param view The view to find a top component for
     * @return LayoutTopComponent
     */
    public static LayoutTopComponent getInstance(RootObject ro, Lookup l, LayoutTCView view) { 
         // The view's client-server object is needed at once, so a null view fails here with a
         // clear message.
         Objects.requireNonNull(view, "view may not be null");
         Object cso = view.getClientServerObject();
         // Reuses the TC registered under the object's Id, so repeated calls for the same object
         // return that TC instead of building another.
         TopComponent instance = getInstance(cso);
         if (instance instanceof LayoutTopComponent)  {
             return (LayoutTopComponent)instance;
         }
         // The new TC gets the Id derived from the object, so a later getInstance(cso) finds it.
         // The view is not attached here; callers still call setView.
         LayoutTopComponent tc = new LayoutTopComponent(ro, l, getIdFor(cso));
         return tc;
     }
    
    /**
     * Get the existing LayoutTopComponent for the given object
     * @param obj The object whose top component is looked up
     * @return LayoutTopComponent, or null if none exists
     */
     public static LayoutTopComponent getInstance(Object obj) {
        // The lookup is by Id only. A TC with that Id but another class yields null.
        TopComponent instance = WindowManager.getDefault().
                findTopComponent(getIdFor(obj));
        if (instance instanceof LayoutTopComponent)  {
            return (LayoutTopComponent)instance;
        }
        return null;
    }
    
    /**
     * The constructor Id and both lookups must use this prefix, or getInstance misses TCs it
     * created.
     */
    private static String getIdFor(Object obj) {
        return StarUtils.getPreferredIdFor(obj, PREFERRED_ID_PREFIX);
    }
    
     /**
     * Get the associated root object of this tc
     * @return the root object of this tc
     */
    public RootObject getRootObject() {
        return rootObject;
    }
    
    /**
     * Get the associated simulation of this tc
     * @return the simulation of this tc
     */
    @Deprecated
    public Simulation getSimulation() {
        // Throws ClassCastException when the root object is not a Simulation. A null root object
        // returns null.
        return Simulation.class.cast(rootObject);
    }
    
    @Override
    public int getPersistenceType() {
      // The window system saves this TC across sessions only while it is open.
      return PERSISTENCE_ONLY_OPENED; //persist only while opened
    }
    
    @Override
    protected String preferredID() {
        // The window system identifies the TC by this Id, and getInstance relies on it matching
        // getIdFor of the view's object.
        return preferredId;
    }
    
    /**
     * Get the view 
     * @return the view of this tc
     */
    public LayoutTCView getView() {
        return view;
    }
    
    /** 
     * Sets the view for this top component.
     */
    public void setView(LayoutTCView aView){
        // Skips only when the same view is already attached to a TC. A current view whose getTC()
        // is null is removed and added again.
        if(view == aView && aView != null && aView.getTC() != null)
            return;
        if(view != null){
            // The old view is removed before the swap so two views never share the CENTER slot.
            remove(view);
            validate();
        }
        this.view = aView;
        if(view != null){
            add(view, BorderLayout.CENTER);
            validate();
            setDisplayName(view.getDisplayName());
        }else{
            setDisplayName(UNASSIGNED_NAME);
        }
    }
    
    @Override
    public void open(Workspace workspace) {
        // With no Layout in the lookup, the TC opens wherever the window system places it.
        Layout layout = getLookup().lookup(Layout.class);
        if(layout != null){
            // The mode is null when there is neither a saved placement nor an "editor" mode, and
            // docking is skipped.
            Mode mode = restoreMode(layout);
            if(mode != null){
                // dockInto runs only when the TC currently sits in a different mode.
                if(mode != WindowManager.getDefault().findMode(this)) {
                    mode.dockInto(this);
                }else {
                    //already docked in the expected mode: register it as opened in that mode
                    ((ModeImpl)mode).addOpenedTopComponent(this, Integer.MAX_VALUE);
                }
                
            }
        }
        // Docking happens first so the TC opens in the restored mode.
        super.open(workspace);
    }
    
    private Mode restoreMode(Layout layout){
        if(view != null){ //find its placement
             // Placement is keyed by the view's client-server object. A view with no saved entry
             // falls back to the default mode.
             star.coremodule.ui.layout.Mode saved_mode = layout.getModeForCSO(view.getClientServerObject());
             if(saved_mode != null)
                 return LayoutUtils.restoreMode(saved_mode);
        }
        // Also taken when no view is set yet, as for empty placeholder TCs.
        return WindowManager.getDefault().findMode(DEFAULT_MODE_NAME);
    }
    
    @Override
    public boolean canClose() {
        if (view == null){
            return true;
        }
        try {
            if (view.canClose()) {
                return true;
            }
            // When the view refuses, the user gets a beep and a message on the root object's
            // output, and the window stays open.
            java.awt.Toolkit.getDefaultToolkit().beep();
            if (rootObject != null) {
                rootObject.println(ViewObjectView.CANT_CLOSE_MSG);
            }
            return false;
        } catch (NullPointerException e) {
            // A NullPointerException while checking the view is treated as closable
            return true;
        }
    }
    
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {        
        // While a scene edits a part with a SurfaceMeshWidgetPanel, this TC's key bindings are not
        // processed and the key is reported as unhandled.
        if (!isSurfaceRepairEditing()) {            
            return super.processKeyBinding(ks, e, condition, pressed);
        }
        return false;
    }
         
    @Override
    protected void componentActivated(){
        // Each lifecycle callback runs super first and then forwards to the view. A TC without a
        // view gets only the default handling.
        super.componentActivated();
        if (view != null) {
            view.componentActivated();
        }
    }
    
    @Override
    protected void componentDeactivated(){
        super.componentDeactivated();
        if (view != null) {
            view.componentDeactivated();
        }
    }
    
    @Override
    protected void componentClosed(){
        super.componentClosed();
        if (view != null) {
            view.componentClosed();
        }
    }
    
    @Override
    protected void componentOpened(){
        super.componentOpened();
        if (view != null) {
            view.componentOpened();
        }
    }
    
    @Override
    protected void componentShowing() {
        super.componentShowing();
        if(view != null)
            view.componentShowing();
    }
        
    @Override
    protected void componentHidden(){
        super.componentHidden();
        if(view != null)
            view.componentHidden();
    }
    
    private boolean isSurfaceRepairEditing() {
        // Only the first open scene that edits a part and has a widget control decides the result.
        // Later scenes are not checked.
        Collection<Scene> allScenes = VisRegistry.getDefault().getAllOpenScenes();
        for (Scene s : allScenes) {
            if (s.isEditingPart() && s.getSceneWidgetControl() != null) {
                return s.getSceneWidgetControl().getWidgetPanel() instanceof SurfaceMeshWidgetPanel;
            }
        }
        return false;
    }
    
    /**
     * These flavors equal those declared in ModeNode, so a scene or plot transfer is recognized in
     * both places.
     */
    private DataFlavor sceneFlavor = new DataFlavor(Scene.class, "Scene");
    private DataFlavor plotFlavor = new DataFlavor(StarPlot.class, "StarPlot");
    
    private class ViewDropTargetAdapter extends DropTargetAdapter {
        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
            // Reject drag if there is already a view in the layout TC
            if (view != null) {
                dtde.rejectDrag();
            }
            // Reject drag if supported data flavor is not transferable
            if (!dtde.isDataFlavorSupported(sceneFlavor) && 
                !dtde.isDataFlavorSupported(plotFlavor)){
                dtde.rejectDrag();
            }
        }
        
        @Override
        public void drop(DropTargetDropEvent dtde) {
           // Accept only if we don't have a view yet
           if (view == null) { 
               try {
                   dtde.acceptDrop(dtde.getDropAction());
                   // Check all data flavors and get data from them
                   DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
                   // Every matching flavor creates a view component against this TC. A
                   // transferable offering both flavors triggers both.
                   for (DataFlavor flavor : flavors) {
                       if (flavor.equals(sceneFlavor)) {
                            Scene scene = (Scene)dtde.getTransferable().getTransferData(sceneFlavor);
                            scene.createViewComponent(LayoutTopComponent.this);
                        }else if (flavor.equals(plotFlavor)) {
                            StarPlot plot = (StarPlot)dtde.getTransferable().getTransferData(plotFlavor);
                            plot.createViewComponent(LayoutTopComponent.this);
                        }
                   }
                   dtde.dropComplete(true);
               } catch (Exception e) {
                   dtde.dropComplete(false);
                   // Failures while reading the transfer data or creating the view are only
                   // logged.
                   logger.log(Level.WARNING, "Unable to perform drag and drop operation: " + e.getMessage(), e);
               }
           }
        }
    }
}
