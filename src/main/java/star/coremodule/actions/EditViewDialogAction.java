/*
 * Edits a VisView through a single EditViewDialog that is reused across invocations; the class is
 * deprecated. It uses the same enablement rule as EditViewAction: the first selected VisView must
 * be editable. performAction creates the dialog once, points it at the current view and shows it.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.EditViewDialog;
import star.locale.annotation.StarAction;
import star.vis.VisView;

@Deprecated
@StarAction(display="&Edit...")
public class EditViewDialogAction extends DialogAction
{
	/**
	 * Created lazily and kept, so later invocations reuse one dialog and only change its view.
	 */
	private EditViewDialog dialog = null;

	@Override
	protected BasicDialog createDialog()
	{
		// Returns a fresh dialog, separate from the cached field used by performAction.
		return new EditViewDialog();
	}

	@Override
	public void setEnabled(boolean v)
	{
		if(! v)
		{
			super.setEnabled(v);
		}
		else
		{
		    Collection vvs = lookupObjects(VisView.class);
		    if (vvs.size() > 0)
		    {
		    	VisView vv = (VisView) vvs.iterator().next();
		    	super.setEnabled(vv.isEditable());
		    }
		    else
		    {
		    	super.setEnabled(false);
		    }
		}
	}


	@Override
	public void performAction()
	{
		if (dialog == null)
		{
			dialog = new EditViewDialog();
		}

		VisView vv = lookupObject(VisView.class);
		dialog.setView(vv);

		dialog.show(getSimulationProcessObject());
	}


}
