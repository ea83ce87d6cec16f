/*
 * A base for menu actions that show a set of other actions as creatable entries. Subclasses supply
 * the actions through getActions. setActions wraps each one in an ActionItem and keeps a parallel
 * Action array. Each ActionItem passes name and help through from its action, and create runs the
 * action's performAction.
 */
package star.coremodule.actions;

import java.io.IOException;

import javax.swing.Action;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.datatransfer.NewType;

public abstract class ComboAction extends CreateObjectAction
{
    /**
     * Filled alongside _newTypes at the same indexes; getTypes returns only _newTypes.
     */
    private Action[] _actions;
    private NewType[] _newTypes;

    //-----------------------------------------------------------------------
    abstract protected CallableSystemAction[] getActions();

    //-----------------------------------------------------------------------
    /**
     * Wraps each action in a NewType entry.
     */
    protected void setActions()
    {
        CallableSystemAction[] actions = getActions();
        // Both arrays are sized from the same result, so index i refers to the same action in
        // each.
        _actions = new Action[actions.length];
        _newTypes = new NewType[actions.length];

        for(int i = 0; i < actions.length; i++)
        {
            _actions[i] = actions[i];
            _newTypes[i] = new ActionItem(actions[i]);
        }
    }

    //-----------------------------------------------------------------------
    protected NewType[] getTypes()
    {
        // The arrays are rebuilt on each call, so the entries always reflect what getActions
        // currently returns.
        setActions();
        return _newTypes;
    }

    //-----------------------------------------------------------------------
    public class ActionItem extends NewType
    {
        CallableSystemAction _action;

        //-----------------------------------------------------------------------
        public ActionItem(CallableSystemAction action)
        {
            _action = action;
        }

        //-----------------------------------------------------------------------
        public String getName()
        {
            return _action.getName();
        }

        //-----------------------------------------------------------------------
        public HelpCtx getHelpCtx()
        {
            return _action.getHelpCtx();
        }

        //-----------------------------------------------------------------------
        public void create() throws IOException
        {
            // Creating the entry runs the wrapped action directly on the calling thread.
            _action.performAction();
        }
    }

}
