/*
 * Opens a scale dialog for the geometry parts in the action context. createDialog passes the
 * looked-up parts to ScalePartsDialog, and setEnabled allows the action only when at least one
 * part is selected.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.GeometryPart;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.ScalePartsDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "Scale...")
public class ScalePartsAction extends DialogAction
{
	public ScalePartsAction()
	{
		super();
	}

	protected BasicDialog createDialog()
	{
        ScalePartsDialog dialog = new ScalePartsDialog(this.lookupObjects(GeometryPart.class));
		return dialog;
	}

    public void setEnabled(boolean enabled)
    {
        if(!enabled){
            super.setEnabled(enabled);
        }else{
            Collection parts = lookupObjects(GeometryPart.class);
            // An empty part selection keeps the action disabled even when enabling is requested.
            super.setEnabled(parts.size() > 0);
        }
    }
}
