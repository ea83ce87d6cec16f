/*
 * Wraps a VolumeShape as a tree node that supplies its context-menu actions, deletion and
 * clipboard copy. The shape passed to the constructor is kept in a field, and each method reads
 * it. Editing schedules the shape's widget to be shown in a given scene. Deletion is refused while
 * the shape's editor is showing. Copying puts the shape itself on the clipboard under its own data
 * flavor, next to whatever the base node already provides.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.NamedObjectNode;
import star.common.VolumeShape;
import star.common.actions.VolumeShapeEditAction;
import star.common.actions.VolumeShapeTranslateAction;
import star.coremodule.actions.HighlightVolumeShapeAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.EdtUtils;
import star.vis.Scene;

public class VolumeShapeNode extends NamedObjectNode                          
{
    /**
     * Set once in the constructor and read by every other method.
     */
    private VolumeShape _volumeShape = null; 
    
    public VolumeShapeNode(VolumeShape aVolumeShape)
    throws IntrospectionException
    {
        super(aVolumeShape);
        
        _volumeShape = aVolumeShape;
      
    } 
    
    public boolean isShowingEditor()
    {
        return _volumeShape.isShowingEditor();
    } 
    
    /**
     * Only schedules the widget display, so the shape may not be shown yet when this returns.
     */
    public void editVolumeShape(final Scene s)
    {
        showWidgetInScene(s);
    }
    
    private void showWidgetInScene(final Scene s)
    {
        // The call is deferred through EdtUtils.invokeLater, so it runs after this method has
        // returned.
        Runnable r = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _volumeShape.setShowWidgetInScene(true, s);
                    }
                };
        EdtUtils.invokeLater(r);
    }
    
    public VolumeShape getVolumeShape()
    {
        return _volumeShape;
    }
    
    @Override
    protected SystemAction[] createActions()
    {
        // The null entry separates the shape-specific actions from the copy, paste, delete and
        // rename group in the menu.
        return new SystemAction[] {
            SystemAction.get(HighlightVolumeShapeAction.class),
            SystemAction.get(VolumeShapeEditAction.class),
            SystemAction.get(SimulationCustomizeAction.class),
            SystemAction.get(VolumeShapeTranslateAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameObjectAction.class),
        };
    }
    
    @Override
    public boolean canDestroy()
    {
        // Deletion is blocked exactly when isShowingEditor reports true.
        return !_volumeShape.isShowingEditor();
    }
    
    @Override
    public void destroy()
    throws IOException
    {
        _volumeShape.destroy();
    }
    
    /**
     * The representation class is VolumeShape, so a paste target that asks for this flavor
     * receives the shape object directly.
     */
    public static final DataFlavor VOLUMESHAPE_FLAVOR = new DataFlavor(VolumeShape.class, "VolumeShape");
    
    @Override
    public Transferable clipboardCopy()
    throws IOException
    {
        // The base node's transferable is wrapped so its flavors stay available, and the
        // VolumeShape flavor is added on top.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        //
        // Add data flavors we handle on clipboard
        //
        et.put(new ExTransferable.Single(VOLUMESHAPE_FLAVOR) {
            @Override
            protected Object getData() {
                // Hands out the field's own shape reference.
                return _volumeShape;
            }
        });
        
        return et;
    }
}
