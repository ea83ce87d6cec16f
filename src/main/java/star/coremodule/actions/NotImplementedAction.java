/*
 * A placeholder action that shows a message dialog containing the action's display name.
 */
package star.coremodule.actions;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Not yet implemented")
public class NotImplementedAction extends LocalizedCallableSystemAction {

    public NotImplementedAction() {
    }

    /**
     * SystemAction.get returns the shared instance of the action, so callers can show the message
     * without holding an action.
     */
    public static void execute(){
        NotImplementedAction theAction = SystemAction.get(NotImplementedAction.class);
        theAction.performAction();
    }

    @Override
    public void performAction() {
        // getName supplies the localized display name as the message.
        NotifyDescriptor d = new NotifyDescriptor.Message(getName());
        DialogDisplayer.getDefault().notify(d);
    }

    @Override
    protected String iconResource() {
        return "star/coremodule/actions/icons/NotImplementedActionIcon.gif";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }
}
