package star.coremodule.actions;

import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.ClearSolutionDialog;
import star.locale.annotation.StarAction;

/**
 * This action displays the clear solution dialog.
 */
@StarAction(display = "&Clear Solution...")
public class ClearSolutionAction extends DialogAction
{

    /**
     * The same icon is used by ClearSolutionWithoutMeshResetAction.
     */
    protected String iconResource(){return "star/coremodule/actions/icons/ClearSolutionActionIcon.png";}
    /**
     * Create the instance of the dialog
     *
     * @return An instance of the ClearSolutionDialog
     */
    protected BasicDialog createDialog()
    {
        // A new dialog for the current simulation process object is built on every call.
        return new ClearSolutionDialog(getSimulationProcessObject());
    }
}
