/*
 * Edits the selected VisView in a modal OK/Cancel dialog. The action is enabled only when the
 * first VisView in the selection is editable. Changes are applied only on OK, and the panel is
 * closed after the dialog returns in every case.
 */
package star.coremodule.actions;

import java.awt.Dialog;
import java.util.Collection;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.base.neo.NeoGui;
import star.coremodule.ui.EditViewPanel;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.VisView;

@StarAction(display="&Edit...")
public class EditViewAction extends ActiveRootAction
{
	@StarField("Edit View")
	private static final String TITLE = Localizer.getField("TITLE");

	
	@Override
	public void setEnabled(boolean v)
	{
		if(! v)
		{
			super.setEnabled(v);
		}
		else
		{
		    Collection visViews = lookupObjects(VisView.class);
		    if (visViews.size() > 0)
		    {
		    	// Only the first VisView is consulted, even when several are selected.
		    	VisView visView = (VisView) visViews.iterator().next();
		    	super.setEnabled(visView.isEditable());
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
		VisView view = lookupObject(VisView.class);
		EditViewPanel editViewPanel = new EditViewPanel(view);	
		DialogDescriptor descriptor = NeoGui.getOkCancelDialogDescriptor(TITLE, editViewPanel, true, true, true);
		
		Dialog dialog = NeoGui.createDialog(descriptor, true, null);
		dialog.setVisible(true);
		// The modal dialog has closed by this point, so the value is final; any result other than
		// OK discards the edits.
		if (descriptor.getValue() == NotifyDescriptor.OK_OPTION)
			editViewPanel.apply();
		// close runs whether or not apply ran.
		editViewPanel.close();
	}
}
