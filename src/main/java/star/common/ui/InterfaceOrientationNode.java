/*
 * Tree node for an InterfaceOrientation whose context menu lists the edit action, a separator,
 * then the actions that orient and reverse the interface contacts.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.LinkedList;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.InterfaceOrientation;
import star.common.actions.OrientInterfaceContactsAction;
import star.common.actions.ReverseInterfaceContactsAction;

/**
 * The class for InterfaceOrientation nodes. This node includes actions to 
 * orient interface contacts or reverse interface contacts. 
 */
public class InterfaceOrientationNode extends ClientServerObjectNode
{
    public InterfaceOrientationNode(InterfaceOrientation interfaceOrientation) throws IntrospectionException
    {
        super(interfaceOrientation);
    }
    
    @Override
    protected SystemAction[] createActions()
    {     
        List<SystemAction> all_actions = new LinkedList<SystemAction>();
        all_actions.add(getEditAction());
        // The null entry becomes a menu separator between editing and the contact actions.
        all_actions.add(null);
        all_actions.add(SystemAction.get(OrientInterfaceContactsAction.class));
        all_actions.add(SystemAction.get(ReverseInterfaceContactsAction.class));
        // The array is sized to the list so toArray fills it without allocating another.
        return all_actions.toArray(new SystemAction[all_actions.size()]);
    }

}
