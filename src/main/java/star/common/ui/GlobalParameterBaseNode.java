/*
 * Wraps a global parameter as a tree node that offers customize, copy, delete and rename actions,
 * always allows deletion, and puts the parameter on the clipboard under its own flavor. The node's
 * object is read back through getGlobalParameter, which both destroy and the clipboard data rely
 * on. The manager node's paste code checks for this flavor to decide whether a copied parameter
 * can be pasted.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.annotation.Internal;
import star.base.neo.ui.NamedObjectNode;
import star.common.GlobalParameterBase;
import star.common.GlobalParameterManager;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A Node supporting manipulation of a GlobalParameter object.
 *
 */
@Internal
public class GlobalParameterBaseNode extends NamedObjectNode
{
    // ------------------- Localized strings ---------------------------
    @StarField("Global Parameter")
    private static final String DATA_FLAVOR = Localizer.getField("DATA_FLAVOR");
    // -----------------------------------------------------------------
    
    /**
     * Constructor for the GlobalParameterBaseNode.
     * @param parameter The GlobalParameterBase object to represent.
     * @throws IntrospectionException 
     */
    public GlobalParameterBaseNode(GlobalParameterBase parameter) throws IntrospectionException
    {
        super(parameter);
    }
    
    /**
     * @return This node's GlobalParameterBase object.
     */
    public GlobalParameterBase getGlobalParameter() {
        // The cast holds because the constructor hands a GlobalParameterBase to the superclass as
        // the node's object.
        return (GlobalParameterBase)getObject();
    }
    
    /**
     * Creates a set of actions for this node.
     */
    protected SystemAction createActions()[] {
        return new SystemAction[]{
                    SystemAction.get(SimulationCustomizeAction.class),
                    null,
                    SystemAction.get(CopyAction.class),
                    SystemAction.get(DeleteAction.class),
                    SystemAction.get(RenameObjectAction.class)
                };
    }
    
    /**
     * A GlobalParameter node may always be deleted.
     */
    public boolean canDestroy() {
        return true;
    }
    
    /**
     * Deletes this node's GlobalParameter.
     */
    public void destroy() {
        GlobalParameterBase parameter = getGlobalParameter();
        // The cast requires the parameter's parent to be a GlobalParameterManager; any other
        // parent would raise a ClassCastException here.
        GlobalParameterManager mgr = (GlobalParameterManager)parameter.getParent();
        // Deletion is delegated to the manager that owns the parameter rather than done by the
        // node.
        mgr.deleteGlobalParameter(parameter);
    }
    
    /**
     * GlobalParameterManagerNode.createPasteTypes looks for this flavor and, if the parameter is
     * still connected, offers a paste that creates a copy.
     */
    public static final DataFlavor GLOBAL_PARAMETER_FLAVOR =
            new DataFlavor(GlobalParameterBase.class, DATA_FLAVOR);
    
    /**
     * GlobalParameterBaseNode may be copied to the Clipboard.
     */
    public Transferable clipboardCopy() throws IOException {
        // Wrapping the inherited transferable keeps the flavors NamedObjectNode already provides
        // and adds this one.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(GLOBAL_PARAMETER_FLAVOR) {
                protected Object getData() {
                    // The parameter is looked up when the data is requested, not at the moment of
                    // copying.
                    return getGlobalParameter();
                }
            });
        return et;
    }
}
