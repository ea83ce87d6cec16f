package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.FvBoundaryManager;

/**
 * The visualization interface node for "FvBoundaryManager" objects in a
 * simulation tree.
 *
 */
public class FvBoundaryManagerNode extends ClientServerObjectManagerNode
{
    /**
     * Create a new instance of the boundary manager node.
     *
     */
    public FvBoundaryManagerNode(FvBoundaryManager aBoundaryManager) throws IntrospectionException
    {
        // All behaviour comes from the generic manager node. Only auto-expansion is overridden.
        super(aBoundaryManager);
    }

    //  Always show the contents of the node.
    public boolean autoExpand()
    {
        return true;
    }
}
