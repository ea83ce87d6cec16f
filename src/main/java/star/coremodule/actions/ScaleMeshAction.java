/*
 * Opens the scale-mesh dialog: DialogAction obtains a new ScaleMeshDialog from createDialog, and
 * iconResource gives the icon path for the action.
 */
package star.coremodule.actions;

import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.ScaleMeshDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "&Scale Mesh...")
public class ScaleMeshAction extends DialogAction
{
    public ScaleMeshAction()
    {
    }

    @Override
    protected BasicDialog createDialog()
    {
        return new ScaleMeshDialog();
    }

    protected String iconResource()
    {
        return "star/coremodule/actions/icons/MeshTransformActionIcon.gif";
    }
}
