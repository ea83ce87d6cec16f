package star.vis.ui;

import java.beans.IntrospectionException;
import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.common.actions.ExtractGeometryPartAction;
import star.common.ui.PartNode;
import star.vis.AverageSurfacePart;

/**
 * <P>
 * The Swing UI node for an AverageSurfacePart.
 * </p>
 */
public class AverageSurfacePartNode extends PartNode
{
    /**
     * Constructor. Wraps the specified average surface part.
     * 
     * @param averageSurfacePart
     * @throws IntrospectionException
     */
    public AverageSurfacePartNode(AverageSurfacePart averageSurfacePart) throws IntrospectionException {
        // The part is passed twice, once as the node's object and once as its second constructor
        // argument.
        super(averageSurfacePart, averageSurfacePart);
    }

    /**
     * Returns the set of actions that are unique to an AverageSurfacePart. 
     * 
     * @return the actions
     */
    @Override
    protected Collection<SystemAction> getPartSpecificActions() {
        Collection<SystemAction> acts = super.getPartSpecificActions();
        // This extends the inherited actions with geometry part extraction, adding to the
        // collection the superclass returned.
        acts.add(SystemAction.get(ExtractGeometryPartAction.class));
        return acts;
    }
}
