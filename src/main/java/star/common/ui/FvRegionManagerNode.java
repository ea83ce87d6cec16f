package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.FvRegionManager;

/**
 * The visualization interface node for "FvRegionManager" objects
 * in a simulation tree.
 *
 */
public class FvRegionManagerNode extends ClientServerObjectManagerNode
{
    /**
     * Create a new instance of the region manager node.
     *
     */
    public FvRegionManagerNode(FvRegionManager aRegionManager) throws IntrospectionException
    {
        // All behaviour comes from the generic manager node. Only auto-expansion is overridden.
        super(aRegionManager);
    }

    //  Always show the contents of the node.
    public boolean autoExpand()
    {
        return true;
    }
}
