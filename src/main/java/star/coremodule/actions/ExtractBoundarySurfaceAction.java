/*
 * Opens a dialog that creates meshing surfaces from the boundaries of the looked-up finite volume
 * representation, and stays disabled when there is none.
 */
package star.coremodule.actions;

import star.common.FvRepresentation;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.ExtractBoundarySurfaceDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "Extract Boundary Surface...",
            hint    = "Create meshing surfaces from finite volume mesh boundaries.")
public class ExtractBoundarySurfaceAction extends DialogAction
{
    protected BasicDialog createDialog()
    {
        FvRepresentation rep = lookupObject(FvRepresentation.class);
        return new ExtractBoundarySurfaceDialog(rep);
    }
    
    public void setEnabled(boolean enabled)
    {
        // A request to disable always goes through; enabling is granted only when an
        // FvRepresentation can be looked up.
        if(!enabled)
            super.setEnabled(enabled);
        else {
            Object obj = lookupObject(FvRepresentation.class);
            super.setEnabled(obj != null);
        }
    }
}
