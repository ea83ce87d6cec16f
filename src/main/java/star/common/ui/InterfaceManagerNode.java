/*
 * Tree node for an InterfaceManager whose context menu puts the interface initialize, reset and
 * empty hub creation actions ahead of the actions inherited from GroupableObjectManagerNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.InterfaceManager;
import star.coremodule.actions.CreateEmptyHubInterfaceAction;
import star.coremodule.actions.InitializeInterfacesAction;
import star.coremodule.actions.ResetInterfacesAction;

/**
 * Node representing an InterfaceManager.
 */
public class InterfaceManagerNode extends GroupableObjectManagerNode
{
    public InterfaceManagerNode(final InterfaceManager anInterfaceManager)
            throws IntrospectionException
    {
        super(anInterfaceManager);
    }

    //
    // ClientServerObjectNode protected interface
    //
    @Override
    protected SystemAction[] createActions()
    {
        SystemAction[] other = super.createActions(); 
        SystemAction[] myActions = new SystemAction[]
        {
            SystemAction.get(InitializeInterfacesAction.class),
            SystemAction.get(ResetInterfacesAction.class),
            null,
            SystemAction.get(CreateEmptyHubInterfaceAction.class),
            null
        };
        
        // Arrays.copyOf pads the new array with nulls up to the combined length, and the next line
        // fills that tail with the inherited actions; for example, 5 own entries plus 3 inherited
        // give 8 slots, own actions at 0 to 4 and inherited at 5 to 7.
        SystemAction[] actions = Arrays.copyOf(myActions, myActions.length + other.length);
        System.arraycopy(other, 0, actions, myActions.length, other.length);
        return actions;
    }
    
    /**
     * Replaces the inherited answer with a constant false for this manager's node.
     */
    @Override
    protected boolean allowGroupByClass()
    {
        return false;
    }
}
