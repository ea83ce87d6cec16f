/*
 * Node for a point set. It offers edit, highlight, customize, copy, paste, delete and rename,
 * shows the point set's conditions customizer as its properties, and refuses pastes onto itself.
 * clipboardCopy adds POINT_SET_FLAVOR, which a static block registers with DataFlavorRegistry as a
 * render-window flavor and multi flavor, and PointSetManagerNode reads that flavor to offer its
 * paste.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.ui.DataFlavorRegistry;
import star.common.PointSet;
import star.common.actions.EditPointSetAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class PointSetNode extends ModelPartNode implements PlotDataProviderNode {

    private PointSet _pointSet;
    private NeoObserver _typeChangeObserver;

    public PointSetNode(PointSet aPointSet) throws IntrospectionException {
        super(aPointSet);
        this._pointSet = aPointSet;
    }

    @Override
    public Action getPreferredAction() {
        return SystemAction.get(EditPointSetAction.class);
    }

    @Override
    protected SystemAction[] createActions() {
        // With a point set, this fixed menu replaces the inherited actions; the inherited menu is
        // used only when no point set is held.
        if (this._pointSet != null) {
            return new SystemAction[] { SystemAction.get(EditPointSetAction.class),
                SystemAction.get(HighlightPartCurrentSceneAction.class),
                SystemAction.get(SimulationCustomizeAction.class), null,
                SystemAction.get(CopyAction.class),
                SystemAction.get(PasteAction.class),
                SystemAction.get(DeleteAction.class),
                SystemAction.get(RenameObjectAction.class) };
        } else
            return super.createActions();
    }

    @Override
    public void presentProperties() {
        // opening up customizer of pointset will display the pointset's conditions customizer.
        this.getChildrenNodes().getNode(this._pointSet.getConditions()).displayCustomizer();
    }

    @Override
    protected boolean canPaste(ClientServerObject other) {
        // The inherited check is called, but this node always returns false, so nothing can be
        // pasted onto a point set.
        super.canPaste(other);
        return false;
    }

    public PointSet getPointSet() {
        return this._pointSet;
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void destroy() throws IOException {
        // Deletion goes through the owning manager rather than the node.
        this._pointSet.getManager().removePointSet(this.getPointSet());
    }
    
    public static DataFlavor POINT_SET_FLAVOR = new DataFlavor(PointSet.class, "PointSet");

    static {
        // Runs once when the class loads, so the flavor is registered before any point set node is
        // copied.
        DataFlavorRegistry.registerRenderWindowDataFlavor(POINT_SET_FLAVOR);
        DataFlavorRegistry.registerRenderWindowMultiFlavor(POINT_SET_FLAVOR);
    }



    @Override
    public Transferable clipboardCopy() throws IOException {
        // Wraps the inherited transferable so its flavors stay, then adds POINT_SET_FLAVOR, whose
        // data is this node's point set.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(POINT_SET_FLAVOR) {
            @Override
            protected Object getData() {
                return PointSetNode.this._pointSet;
            }
        });
        return et;
    }
}
