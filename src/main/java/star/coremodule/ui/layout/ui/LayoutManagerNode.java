/*
 * Explorer node for the layout manager. Its context menu offers saving the layout, saving it as
 * the default and resetting it, and the null entry puts a separator before reset. getLayoutManager
 * casts the node's bean back to LayoutManager.
 */
package star.coremodule.ui.layout.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.coremodule.ui.layout.LayoutManager;

public class LayoutManagerNode extends ClientServerObjectManagerNode {

    public LayoutManagerNode(LayoutManager aLayoutManager) throws IntrospectionException {
        super(aLayoutManager);
    }

    public LayoutManager getLayoutManager() {
        return (LayoutManager) getBean();
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[]{
                    SystemAction.get(SaveLayoutAction.class),
                    SystemAction.get(SaveLayoutAsDefaultAction.class),
                    null,
                    SystemAction.get(ResetLayoutAction.class)
                };
    }
}
