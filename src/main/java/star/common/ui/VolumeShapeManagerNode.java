/*
 * Tree node for a VolumeShapeManager that offers creation of four shape kinds and pasting of
 * copies of existing shapes. getNewTypes returns one NewType per shape kind, and each queues the
 * matching SystemAction on the event thread with a synthetic ACTION_PERFORMED event. The New Shape
 * action disables itself while the selected scene is editing a part. Pasting accepts transfers
 * that carry the volume shape flavor and creates the copy through the manager from the source's
 * plain class name.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.StringHelper;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.VolumeShape;
import star.common.VolumeShapeManager;
import star.common.actions.BrickVolumeShapeAction;
import star.common.actions.ConeVolumeShapeAction;
import star.common.actions.CylinderVolumeShapeAction;
import star.common.actions.SphereVolumeShapeAction;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.VisRegistry;

public class VolumeShapeManagerNode extends ClientServerObjectManagerNode {

    public VolumeShapeManagerNode(VolumeShapeManager aVolumeShapeManager) throws IntrospectionException {
        super(aVolumeShapeManager);
    }

    public VolumeShapeManager getVolumeShapeManager() {
        return (VolumeShapeManager)getBean();
    }

    @StarAction(display = "New Shape")
    public static class NewVolumeShapeAction extends NewObjectAction {

        /**
         * Only a request to enable is checked, and it becomes a disable while the selected scene
         * is editing a part. Requests to disable pass through unchanged.
         */
        @Override
        public void setEnabled(final boolean enabled) {
            if (enabled) {
                final Scene scene = VisRegistry.getDefault().getSelectedScene();
                if (scene != null && scene.isEditingPart()) {
                    super.setEnabled(false);
                    return;
                }
            }
            super.setEnabled(enabled);
        }
    }

    @Override
    protected SystemAction[] createActions() {
        // The null entry separates the creation action from the paste and refresh actions.
        return new SystemAction[]{
            SystemAction.get(NewVolumeShapeAction.class),
            null,
            SystemAction.get(PasteAction.class),
            SystemAction.get(RefreshAction.class)
        };
    }
    
    @Override
    public NewType[] getNewTypes(){
       // Returned in block, cone, cylinder, sphere order, with a new NewType instance on each
       // call.
       return new NewType[] {new BrickVolumeShapeType(), new ConeVolumeShapeType(), new CylinderVolumeShapeType(), new SphereVolumeShapeType()}; 
    }
  
    @StarField("Sphere")
    private static final String SPHERE = Localizer.getField("SPHERE");    
    private class SphereVolumeShapeType extends NewType{
        @Override
        public String getName(){ return SPHERE; }
            
        @Override
        public HelpCtx getHelpCtx() { 
            return new HelpCtx(this.getClass());   
        }
            
        /**
         * The action runs later through invokeLater, so create() returns before the shape action
         * executes; the event source is the Runnable itself.
         */
        @Override
        public void create() throws IOException {
            EdtUtils.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            SphereVolumeShapeAction open = SystemAction.get(SphereVolumeShapeAction.class);
                            open.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                        }
                    });
            }
    }
    
    @StarField("Block")
    private static final String BRICK = Localizer.getField("BRICK");    
    private class BrickVolumeShapeType extends NewType
        {
            @Override
            public String getName(){ return BRICK; }
            
            @Override
            public HelpCtx getHelpCtx() { 
                return new HelpCtx(this.getClass());   
            }
            
            @Override
            public void create() throws IOException {
                // Same deferred pattern as the sphere type, triggering the brick action.
                EdtUtils.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            BrickVolumeShapeAction open = SystemAction.get(BrickVolumeShapeAction.class);
                            open.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                        }
                    });
            }
        }
    
    @StarField("Cylinder")
    private static final String CYLINDER = Localizer.getField("CYLINDER");    
    private class CylinderVolumeShapeType extends NewType
        {
            @Override
            public String getName(){ return CYLINDER; }
            
            @Override
            public HelpCtx getHelpCtx() { 
                return new HelpCtx(this.getClass());   
            }
            
            @Override
            public void create() throws IOException {
                // Same deferred pattern, triggering the cylinder action.
                EdtUtils.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            CylinderVolumeShapeAction open = SystemAction.get(CylinderVolumeShapeAction.class);
                            open.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                        }
                    });
            }
        }
    
    @StarField("Cone")
    private static final String CONE = Localizer.getField("CONE");    
    private class ConeVolumeShapeType extends NewType
        {
            @Override
            public String getName(){ return CONE; }
            
            @Override
            public HelpCtx getHelpCtx() { 
                return new HelpCtx(this.getClass());   
            }
            
            @Override
            public void create() throws IOException {
                // Same deferred pattern, triggering the cone action.
                EdtUtils.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            ConeVolumeShapeAction open = SystemAction.get(ConeVolumeShapeAction.class);
                            open.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                        }
                    });
            }
        }
    
    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        // The superclass paste types come first. A copy option is added only for a connected shape
        // read from the volume shape flavor. Transfer failures are printed and leave the list with
        // just the superclass entries.
        super.createPasteTypes(t, l);
        try {
            if (t.isDataFlavorSupported(VolumeShapeNode.VOLUMESHAPE_FLAVOR)) {
                final VolumeShape vShape = (VolumeShape)t.getTransferData(
                        VolumeShapeNode.VOLUMESHAPE_FLAVOR);
                if (vShape != null && vShape.isConnected() &&
                        vShape instanceof VolumeShape) {
                    l.add(new VolumeShapePasteType(vShape));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @StarField("Copy here")
    private static final String COPY_HERE = Localizer.getField("COPY_HERE");

    /**
     * createNew supplies the new shape for the base paste type, and the entry is labelled with
     * COPY_HERE.
     */
    private class VolumeShapePasteType extends
            RenameableTypePasteType<VolumeShape> {

        public VolumeShapePasteType(VolumeShape data) {
            super(VolumeShapeManagerNode.this, data, COPY_HERE);
        }

        @Override
        protected VolumeShape createNew() {
            // The new shape is created in this manager from the copy source's plain class name.
            return VolumeShapeManagerNode.this.getVolumeShapeManager().createVolumeShape(
                    StringHelper.getJustClassName(getCopySource()));
        }
    }
}
