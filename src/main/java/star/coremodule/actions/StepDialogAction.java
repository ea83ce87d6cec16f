/*
 * An action that opens the step control dialog. The createDialog hook returns a new StepDialog on
 * every call.
 */
package star.coremodule.actions;

import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.StepDialog;
import star.locale.annotation.StarAction;

/**
 * Display the step control dialog.
 */
@StarAction(display = "S&tep Control...")
public class StepDialogAction extends DialogAction
{

    protected BasicDialog createDialog()
    {
        return new StepDialog();
    }

    @Override
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/StepControlActionIcon.png";
    }
}
