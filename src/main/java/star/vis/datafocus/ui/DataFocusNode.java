/*
 * Tree node for a single data focus. Its menu offers apply-to, copy, delete and rename, and the
 * node can always be deleted and copied. Copying adds the focus itself under DATA_FOCUS_FLAVOR on
 * top of the base node's transferable, and DataFocusManagerNode reads that flavor when pasting.
 * The flavor is registered as a render window flavor when the class loads.
 */
package star.vis.datafocus.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.DataFlavorRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.coremodule.NodeWithPropertyChildren;
import star.coremodule.actions.RenameObjectAction;
import star.vis.datafocus.DataFocus;
import star.vis.datafocus.DataFocusManager;

public class DataFocusNode extends NamedObjectNode implements NodeWithPropertyChildren.MergeExcludable {

    /**
     * The same object as the bean; clipboardCopy hands out this field.
     */
    private DataFocus _dataFocus;

    public DataFocusNode(DataFocus focus) throws IntrospectionException {
        super(focus, focus);
        _dataFocus = focus;
    }

    public DataFocus getDataFocus() {
        return (DataFocus) getBean();
    }

    protected SystemAction[] createActions() {
        return new SystemAction[]{
            SystemAction.get(ApplyDataFocusAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameObjectAction.class)};
    }

    public boolean canDestroy() {
        return true;
    }

    /**
     * Destroys the data focus object first, then runs the base destroy.
     */
    public void destroy() throws IOException {
        getDataFocus().destroy();
        super.destroy();
    }

    public boolean canCopy() {
        return true;
    }

    /**
     * Only a connected data focus manager counts as pasteable here, and this node's own object
     * must be connected too.
     */
    protected boolean canPaste(ClientServerObject other) {
        ClientServerObject cso = this.getClientServerObject();
        return (cso != null && cso.isConnected() && other != null && other.isConnected())
                && (other instanceof DataFocusManager);
    }

    public static final DataFlavor DATA_FOCUS_FLAVOR = new DataFlavor(DataFocus.class,
            "DataFocus");

    static {
        // Runs once, when the class is loaded.
        DataFlavorRegistry.registerRenderWindowDataFlavor(DATA_FOCUS_FLAVOR);
    }

    public Transferable clipboardCopy() throws IOException {
        // Wraps the base transferable so its data stays available alongside the data focus flavor.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(DATA_FOCUS_FLAVOR) {
            protected Object getData() {
                return _dataFocus;
            }
        });
        return et;
    }

}
