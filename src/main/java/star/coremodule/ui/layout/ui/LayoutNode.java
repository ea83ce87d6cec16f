/*
 * Explorer node for one layout. Its preferred action and first menu entry restore the layout, and
 * the menu also offers delete and rename. The default layout, found through the manager's
 * getDefault, can be neither renamed nor destroyed, and pasting onto the node is always refused.
 */
package star.coremodule.ui.layout.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.coremodule.ui.layout.Layout;
import star.coremodule.ui.layout.LayoutManager;

/**
 * This is the node representing a particular layout.
 */
public class LayoutNode extends ClientServerObjectManagerNode {

    public LayoutNode(Layout layout) throws IntrospectionException {
        super(layout);
        setSynchronizeName(true);
    }

    public Layout getLayout() {
        return (Layout) getBean();
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[]{
                    SystemAction.get(RestoreLayoutAction.class),
                    null,
                    SystemAction.get(DeleteAction.class),
                    SystemAction.get(RenameLayoutAction.class)};
    }

    @Override
    public boolean canRename() {
        return !getLayout().getLayoutManager().getDefault().equals(getLayout());
    }

    @Override
    public boolean canDestroy() {
        return !getLayout().getLayoutManager().getDefault().equals(getLayout());
    }

    @Override
    public void destroy() {
        Layout l = getLayout();
        LayoutManager l_mgr = l.getLayoutManager();
        // The default check is repeated here, so a direct call to destroy cannot remove the
        // default layout even when canDestroy is not consulted first.
        if (!l_mgr.getDefault().equals(l)) {
            l_mgr.remove(l);
        }
    }

    @Override
    protected boolean canPaste(ClientServerObject other) {
        return false;
    }

    @Override
    public Action getPreferredAction() {
        return SystemAction.get(RestoreLayoutAction.class);
    }
}
