package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.common.FvRepresentation;
import star.coremodule.actions.ExtractBoundarySurfaceAction;

/**
 * The visualization interface node for "FvRepresentation" objects in
 * a simulation tree.
 *
 */
public class FvRepresentationNode extends RepresentationNode
{
    private FvRepresentation _finiteVolumeRep;

    /**
     * Create a new FvRepresentationNode instance.
     *
     * @param aFvRepresentation The FvRepresentation to visualize.
     */
    public FvRepresentationNode(FvRepresentation aFvRepresentation) throws IntrospectionException
    {
        // The representation is also kept here, typed, for getFvRepresentation().
        super(aFvRepresentation, aFvRepresentation);
        _finiteVolumeRep = aFvRepresentation;
    }

    public FvRepresentation getFvRepresentation()
    {
        return _finiteVolumeRep;
    }

    /**
     * Each node can have a list of actions available. Most
     * nodes do not need to override this method.
     *
     * @return the Array of actions for this node.
     */
    protected SystemAction[] createActions()
    {
        // The order is fixed: extract boundary surface, a separator (the null entry), then copy,
        // paste and delete. Unlike the boundary and region nodes, there is no edit action.
        return new SystemAction[]
        {
            SystemAction.get(ExtractBoundarySurfaceAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            SystemAction.get(DeleteAction.class)
        };
    }
}
