/*
 * A dialog action with no icon whose createDialog returns a new NewFilterQueryDialog.
 */
package star.coremodule.actions;

import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.NewFilterQueryDialog;
import star.locale.annotation.StarAction;

@StarAction(display="New Filter &Query...")
public class NewFilterQueryAction extends DialogAction {

    @Override
    protected String iconResource() {
        return "";
    }

    @Override
    protected BasicDialog createDialog() {
        // Creates a fresh dialog on each call.
        return new NewFilterQueryDialog();
    }

}
