/*
 * Builds the context menu for an indirect region interface from the parent's actions. At the
 * parent's first null separator it inserts one null, followed by a further separator and the
 * swap-regions action when the interface is an IndirectRegionInterface.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.common.IndirectRegionInterface;
import star.coremodule.actions.SwapInterfaceRegionsAction;

/**
 * <p>This class is the UI node used for the display of {@link IndirectRegionInterface} objects.</p>
 */
public class IndirectRegionInterfaceNode extends TwoSidedInterfaceNode
{
    public IndirectRegionInterfaceNode(IndirectRegionInterface anInterface) throws IntrospectionException
    {
        super(anInterface);
    }

    @Override
    protected SystemAction[] createActions()
    {
        // The result decides whether the swap entries, and their extra length, go into the array.
        boolean oversetInterface = (_interface instanceof IndirectRegionInterface);

        SystemAction[] superActions = super.createActions();
        
        SystemAction[] nullSeparator = { null };
        SystemAction[] swapActions = {
            null,
            SystemAction.get(SwapInterfaceRegionsAction.class)
        };

        // Assemble a final actions array from the three unequal length arrays
        int len = superActions.length + nullSeparator.length;
        if (oversetInterface)
            len += swapActions.length;
        SystemAction[] result = new SystemAction[len];

        // Find the divider in the super actions
        int nullIndex;
        // If the parent list has no null, nullIndex ends equal to its length. The insert then goes
        // after every parent action and the final copy is skipped.
        for (nullIndex=0; nullIndex<superActions.length; nullIndex++)
        {
            if (superActions[nullIndex] == null)
                break;
        }

        // Example: with parent [A, B, null, C] and the swap present, len is 7 and nullIndex is 2,
        // giving [A, B, null, null, Swap, null, C]. Without the swap, len is 5 and the result is
        // [A, B, null, null, C].
        System.arraycopy(superActions, 0, result, 0, nullIndex);
        System.arraycopy(nullSeparator, 0, result, nullIndex, nullSeparator.length);
        if (oversetInterface)
            System.arraycopy(swapActions, 0, result, nullIndex + nullSeparator.length, swapActions.length);
        if (nullIndex < superActions.length)
            System.arraycopy(superActions, nullIndex, result, len - superActions.length + nullIndex, superActions.length - nullIndex);

        return result;
    }
}
