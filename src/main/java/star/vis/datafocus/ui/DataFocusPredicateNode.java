/*
 * Base tree node for a data focus predicate. Its menu has copy, paste, delete and rename, and the
 * node can be deleted and copied but never cut. Delete removes the predicate from its parent
 * manager. Copying adds the predicate to the base transferable under the flavor from
 * getDataFlavor, which subclasses such as the compound node override to publish their own type.
 */
package star.vis.datafocus.ui;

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
import star.coremodule.actions.RenameObjectAction;
import star.vis.datafocus.DataFocusPredicate;
import star.vis.datafocus.DataFocusPredicateManager;

public class DataFocusPredicateNode extends NamedObjectNode {

    protected DataFocusPredicate _focusPredicate;

    public DataFocusPredicateNode(DataFocusPredicate predicate) throws IntrospectionException {
        super(predicate, predicate);
        _focusPredicate = predicate;
    }

    public DataFocusPredicate getDataFocusPredicate() {
        return _focusPredicate;
    }

    protected SystemAction[] createActions() {
        return new SystemAction[]{
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameObjectAction.class)};
    }

    public boolean canDestroy() {
        return true;
    }

    /**
     * Removes the predicate from its parent manager when it has one. A predicate with no manager
     * is left as it is, and the base destroy is not called.
     */
    public void destroy() throws IOException {
        DataFocusPredicateManager parent = _focusPredicate.getParentManager();
        if (parent != null) {
            parent.remove(_focusPredicate);
        }
    }

    public boolean canCopy() {
        return true;
    }

    public boolean canCut() {
        // Cut is refused, so predicates can be copied but not moved.
        return false;
    }

    public static final DataFlavor DATA_FOCUS_PREDICATE_FLAVOR = new DataFlavor(DataFocusPredicate.class,
            "DataFocusPredicate");

    /**
     * Subclasses replace this to put their own flavor on the clipboard, as the compound node does.
     */
    protected DataFlavor getDataFlavor() {
        return DATA_FOCUS_PREDICATE_FLAVOR;
    }

    public Transferable clipboardCopy() throws IOException {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        // The call to getDataFlavor means a subclass's flavor is what reaches the clipboard. The
        // predicate is fetched through getData when the data is requested.
        et.put(new ExTransferable.Single(getDataFlavor()) {
            protected Object getData() {
                return getDataFocusPredicate();
            }
        });
        return et;
    }

}
