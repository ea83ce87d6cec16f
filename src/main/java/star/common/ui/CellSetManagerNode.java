/*
 * Tree node for a cell set manager that opens expanded and offers a single action, creating a new
 * cell set.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.CellSetManager;
import star.common.actions.CellSetNewAction;

/**
 * Cell set manager node for the tree.
 */
public class CellSetManagerNode extends ClientServerObjectManagerNode
{

    public CellSetManagerNode(CellSetManager cellSetManager)
        throws IntrospectionException
    {
        super(cellSetManager);
    }

    public CellSetManager getCellSetManager()
    {
        // Casts the bean passed to the constructor back to its manager type.
        return (CellSetManager)getBean();
    }

    public boolean autoExpand()
    {
        return true;
    }

    /**
     * The action list holds only the new-cell-set action.
     */
    protected SystemAction[] createActions()
    {
        return new SystemAction[] {
            SystemAction.get(CellSetNewAction.class)
        };
    }

}
