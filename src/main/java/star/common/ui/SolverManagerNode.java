/*
 * Wraps a SolverManager as a tree node whose context menu offers only the edit action and which
 * refuses every paste, whatever the source object.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.SolverManager;

public class SolverManagerNode extends ClientServerObjectManagerNode
{
    public SolverManagerNode(SolverManager aSolverManager) throws IntrospectionException
    {
        super(aSolverManager);
    }

    @Override
    protected SystemAction[] createActions()
    {
        return new SystemAction[]{
                getEditAction()
        };
    }

    @Override
    public boolean canPaste(ClientServerObject src)
    {
        // Returning false for any source means nothing can be dropped onto the solver manager
        // node.
        return false;
    }
}
