/*
 * Opens a scale dialog for the regions in the action context. createDialog passes the looked-up
 * regions to ScaleRegionsDialog, and setEnabled allows the action only when at least one region is
 * selected.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Region;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.ScaleRegionsDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "Scale...")
public class ScaleRegionsAction extends DialogAction
{
	public ScaleRegionsAction()
	{
		super();
	}

	protected BasicDialog createDialog()
	{
        ScaleRegionsDialog dialog = new ScaleRegionsDialog(this.lookupObjects(Region.class));
		return dialog;
	}

    public void setEnabled(boolean enabled)
    {
        if(!enabled){
            super.setEnabled(enabled);
        }else{
            Collection regions = lookupObjects(Region.class);
            // An empty region selection keeps the action disabled even when enabling is requested.
            super.setEnabled(regions.size() > 0);
        }
    }
}
