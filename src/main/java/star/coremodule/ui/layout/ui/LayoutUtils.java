/*
 * Saves the window system's current arrangement of modes and LayoutTopComponents for one root
 * object into a named Layout, and rebuilds that arrangement later. Saving walks every window mode,
 * records each mode at most once with its split constraints packed as number triples and its
 * bounds as four numbers, and adds one layout object per opened layout TC of that root. Restoring
 * closes that root's TCs whose object the layout lacks, reopens a view for each saved object and
 * docks it into the mode that restoreMode rebuilds from the packed numbers.
 * activateAndRestoreLayout first selects the layout's node in the explorer.
 */
package star.coremodule.ui.layout.ui;

import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.netbeans.core.windows.ModeImpl;
import org.netbeans.core.windows.SplitConstraint;
import org.netbeans.core.windows.WindowManagerImpl;
import org.openide.nodes.Node;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NeoException;
import star.common.RootObject;
import star.common.StarPlot;
import star.common.TableViewInterface;
import star.common.ui.StarPlotNode;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.layout.Layout;
import star.coremodule.ui.layout.LayoutManager;
import star.coremodule.ui.layout.LayoutObject;
import star.vis.SceneInterface;

/**
 * The helper class for the layout ui package
 */
public abstract class LayoutUtils {
    
    /**
     * Save the current layout so it can be restored later
     */
    public static void saveCurrentLayout(String name, RootObject root) { 
        // The layout manager is looked up on the given root, so layouts are stored per root
        // object.
        LayoutManager l_mgr = root.get(LayoutManager.class);
        Layout new_layout = l_mgr.getLayout(name);
        // Reusing a layout of the same name and removing its objects makes saving under an
        // existing name overwrite it instead of adding a second layout.
        if(new_layout == null)
            new_layout = l_mgr.createLayout(name);
        else
            new_layout.removeObjects(new_layout.getObjects()); //clear the layout
        
        //Save each mode and tc
        Set<? extends org.openide.windows.Mode> modes = WindowManager.getDefault().getModes();
        for (org.openide.windows.Mode m : modes) { 
            // Only opened TCs of each mode are recorded, in the order the mode reports them.
            List<TopComponent> topComponents = ((ModeImpl)m).getOpenedTopComponents();
            for(TopComponent tc : topComponents){
                if(tc instanceof LayoutTopComponent) {
                    RootObject rootObj = ((LayoutTopComponent)tc).getRootObject();
                    // TCs of other root objects are skipped, so a mode holding none of this root's
                    // TCs is never written to the layout.
                    if(rootObj.equals(root)){
                        //Now check if the mode exists in the layout
                        star.coremodule.ui.layout.Mode new_mode = new_layout.getMode(m.getName());
                        // The saved mode is created on the first matching TC and found by name
                        // afterwards, so each window mode appears once however many TCs it holds.
                        if(new_mode == null){ //no mode exists, create one
                            // Constraints are flattened as orientation, index, splitWeight per
                            // constraint; two constraints give six entries, which restoreMode
                            // reads back three at a time in the same order.
                            DoubleVector dv_constraints = new DoubleVector();
                            for(SplitConstraint constraint : ((ModeImpl)m).getConstraints()){
                                dv_constraints.add(Double.valueOf(constraint.orientation));
                                dv_constraints.add(Double.valueOf(constraint.index));
                                dv_constraints.add(Double.valueOf(constraint.splitWeight));
                            }
                                
                            Rectangle bounds = ((ModeImpl)m).getBounds();
                            // Bounds are stored as x, y, width, height; restoreMode only uses them
                            // when exactly four values are present.
                            DoubleVector dv_bounds = new DoubleVector( new double[] {bounds.getX(),bounds.getY(),bounds.getWidth(),bounds.getHeight()}); 
                            new_mode = new_layout.createMode(m.getName(), dv_constraints, dv_bounds, ((ModeImpl)m).getState(), ((ModeImpl)m).isPermanent());                                
                        } 
                        LayoutTCView view = ((LayoutTopComponent)tc).getView();
                        // An empty TC is still recorded, with a null object, so restoring
                        // recreates an empty placeholder TC in that mode.
                        if(view != null)
                            new_mode.createLayoutObject(view.getClientServerObject());
                        else
                            new_mode.createLayoutObject(null);
                    }
                }
            }
        }                    
    }
    
    /**
     * The layout's node is selected before restoring; if the selection is vetoed a NeoException is
     * thrown and restoreLayout is not run.
     */
    public static void activateAndRestoreLayout(Layout layout) throws NeoException {
        RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
        LayoutNode l_node = (LayoutNode)StarBeanNode.getNode(rpo.getRootProcessNode(), layout);
        RootObjectView view = rpo.getRootProcessNode().getRootObjectView();
        try {
            view.getExplorerManager().setSelectedNodes(new Node [] {l_node});
        } catch (PropertyVetoException e) {
            throw new NeoException("Unable to activate node for Layout: " + layout.getName(), e);
        }
        restoreLayout(layout);
    }
    
    public static void restoreLayout(Layout layout){
        // The layout's root limits which open TCs may be closed below.
        RootObject root = ApplicationManager.getSingleton().getRootObject(layout);
        RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
        // Collects every non-null object referenced by any saved mode; the set removes duplicates
        // and gives fast membership checks.
        Collection<ClientServerObject> csoSet = new HashSet<ClientServerObject>();
        for(star.coremodule.ui.layout.Mode m : layout.getObjects()){
            for(LayoutObject layout_obj : m.getObjects()){
                ClientServerObject cso = layout_obj.getClientServerObject();
                if(cso != null)
                    csoSet.add(cso);
            }
        }
        
        //Close all views whose csos are not referenced in the layout
        Collection<TopComponent> openedTCs = new HashSet<TopComponent>(TopComponent.getRegistry().getOpened());        
        // The opened set is copied first because tc.close() changes the registry while the loop
        // runs.
        for(TopComponent tc : openedTCs) {
            if(tc instanceof LayoutTopComponent) {
                RootObject currentRoot = ((LayoutTopComponent)tc).getRootObject();
                if(root.equals(currentRoot)) {
                    LayoutTCView view = ((LayoutTopComponent)tc).getView();
                    if(view != null){
                        ClientServerObject cso = view.getClientServerObject();
                        // A TC showing an object that the layout still references is kept open.
                        if(cso != null && csoSet.contains(cso))                            
                            continue;                   
                    }
                    // Empty TCs and TCs whose object is not in the layout are closed. TCs whose
                    // object remains stay open and are moved into their saved mode below.
                    tc.close(); //no cso exists for this tc, close it
                }
            }
        }
        
        for(star.coremodule.ui.layout.Mode m : layout.getObjects()) {
            // A saved mode with no objects still gets an empty TC, so the mode itself is recreated
            // and shown.
            if(m.getObjects().isEmpty()){
                LayoutTopComponent dummytc = new LayoutTopComponent(root, rpo.getRootProcessNode().getLookup());
                org.openide.windows.Mode mode = restoreMode(m);
                // The empty TC is docked into the restored mode before it is opened, so it appears
                // there.
                mode.dockInto(dummytc);
                dummytc.open();
            } else { //populate
                for(LayoutObject layout_obj : m.getObjects()){
                    ClientServerObject cso = layout_obj.getClientServerObject();
                    if(cso == null){
                        LayoutTopComponent dummytc = new LayoutTopComponent(root, rpo.getRootProcessNode().getLookup());
                        org.openide.windows.Mode mode = restoreMode(m);
                        mode.dockInto(dummytc);
                        dummytc.open();
                    } 
                    else if(cso instanceof SceneInterface){
                        SceneInterface si = (SceneInterface) cso;
                        si.openSceneView();                    
                    }
                    else if(cso instanceof StarPlot){
                        // A plot is opened by activating its node in the root object view rather
                        // than by a call on the plot.
                        StarPlotNode pn = (StarPlotNode)rpo.getRootProcessNode().getRootObjectView().lookupNode((StarPlot) cso);
                        pn.activateSelf();
                    }                    
                    else if(cso instanceof TableViewInterface){
                        TableViewInterface tableView = (TableViewInterface) cso;
                        tableView.openTableView();                    
                    }
                    if(cso != null){
                        // Views opened above are moved into the restored mode.
                        org.openide.windows.Mode mode = restoreMode(m);
                        // The opened set is copied again, and only TCs whose view shows this
                        // object and sit in another mode are moved, so TCs already in place are
                        // left alone.
                        for(TopComponent tc : new HashSet<TopComponent>(TopComponent.getRegistry().getOpened())){
                            if(tc instanceof LayoutTopComponent && ((LayoutTopComponent)tc).getView() != null
                                    && cso.equals(((LayoutTopComponent)tc).getView().getClientServerObject())
                                    && mode != WindowManager.getDefault().findMode(tc))
                                mode.dockInto(tc);
                        }
                    }
                }
            }
        }                        
    }
    
    public static org.openide.windows.Mode restoreMode(star.coremodule.ui.layout.Mode saved_mode) {
        //Restore the mode, and the split constraints of the mode...
        DoubleVector dv_constraints = saved_mode.getSplitConstraints();
        // Integer division drops a trailing incomplete triple, e.g. seven stored numbers give two
        // constraints built from the first six.
        SplitConstraint[] constraints = new SplitConstraint[dv_constraints.size()/3];
        int dvIdx = 0;
        for (int i = 0; i < constraints.length; i++) {
            constraints[i] = new SplitConstraint(
                    dv_constraints.get(dvIdx++).intValue(),
                    dv_constraints.get(dvIdx++).intValue(),
                    dv_constraints.get(dvIdx++).doubleValue());                    
        }
        // Bounds stay null unless exactly four values were saved, and null is then passed to the
        // mode.
        Rectangle bounds = null;
        DoubleVector dv_bounds = saved_mode.getBounds();       
        if(dv_bounds != null && dv_bounds.size() == 4) {
            bounds = new Rectangle();
            bounds.setFrame(dv_bounds.get(0), dv_bounds.get(1), dv_bounds.get(2), dv_bounds.get(3));
        }
                
         //See if it exists, if not create
        org.openide.windows.Mode mode = WindowManager.getDefault().findMode(saved_mode.getWinSysName());
        // An existing mode with the saved name is updated in place; otherwise a new mode is
        // created with the saved state, permanence and constraints.
        if(mode != null){
            ((ModeImpl)mode).setConstraints(constraints);
            ((ModeImpl)mode).setBounds(bounds);
        } else {
            //kind 1: editor mode
            mode = ((WindowManagerImpl)WindowManager.getDefault()).createMode(saved_mode.getWinSysName(), 1, saved_mode.getState(), saved_mode.isPermanent(), constraints);
            mode.setBounds(bounds);
        }
        return mode;
    }
}
