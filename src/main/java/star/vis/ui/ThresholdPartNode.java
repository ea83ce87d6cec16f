/*
 * Tree node for a threshold part that adds the geometry-part extraction action to the base part
 * node's actions and declares itself a RangeProvider.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.common.actions.ExtractGeometryPartAction;
import star.common.ui.PartNode;
import star.vis.RangeProvider;
import star.vis.ThresholdPart;

public class ThresholdPartNode extends PartNode implements RangeProvider
{
    public ThresholdPartNode(final ThresholdPart aPart) throws IntrospectionException
    {
        super(aPart);
    }

    protected Collection<SystemAction> getPartSpecificActions()
    {
        Collection<SystemAction> acts = super.getPartSpecificActions();

        // Appended to the collection that the base class returns.
        acts.add(SystemAction.get(ExtractGeometryPartAction.class));

        return acts;
    }
}
