/*
 * Tree node for one lookup table. It sets the context menu, lets only user tables be renamed,
 * deleted or pasted onto, and puts the table itself on the clipboard on copy.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.NamedObjectNode;
import star.coremodule.actions.RenameObjectAction;
import star.vis.EditColorMapAction;
import star.vis.ExportColorMapAction;
import star.vis.LookupTable;
import star.vis.SetAsDefaultColorMapAction;
import star.vis.UserLookupTable;

public class LookupTableNode extends NamedObjectNode {
    /**
     * The same object passed to the superclass as the bean.
     */
    private LookupTable _lkp;
    
    public LookupTableNode(LookupTable lkp) throws IntrospectionException 
    {
        super(lkp);
        this._lkp = lkp;
    }
    
    public LookupTable getLookupTable() {
        return this._lkp;
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(EditColorMapAction.class),
            SystemAction.get(SetAsDefaultColorMapAction.class),
            null,
            SystemAction.get(ExportColorMapAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameObjectAction.class)
            };
    }

    @Override
    public boolean canDestroy() {
        // Deletion needs a user table that is not in use, and a null table is never deletable.
        if (this._lkp != null)
            return !this._lkp.inUse() && this._lkp.isUser();
        else
            return false;
    }

    // Adds the lookup table flavor to the default clipboard copy.
    @Override
    @SuppressWarnings("serial")
    public Transferable clipboardCopy() throws IOException {
        Transferable deflt = super.clipboardCopy();
        //build an ExTransferable
        ExTransferable et = ExTransferable.create(deflt);
        // This extra flavor is what LookupTableManagerNode.createPasteTypes checks for and unwraps
        // into a LookupTable.
        et.put(new ExTransferable.Single(LookupTable.LUT_FLAVOR) {
            @Override
            protected Object getData() {
                return _lkp;
            }
        });
        return et;        
    }

    @Override
    public boolean canRename() {
        // Only UserLookupTable beans can be renamed.
        return this.getBean() instanceof UserLookupTable;
    }

    @Override
    protected boolean canPaste(ClientServerObject other) {
        // Both conditions must hold, so a non-user table refuses pastes before the superclass
        // check.
        return this.getBean() instanceof UserLookupTable && super.canPaste(other);
    }
}
