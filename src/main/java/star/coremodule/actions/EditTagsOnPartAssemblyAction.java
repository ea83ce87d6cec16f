/*
 * Opens a tag-management dialog for all selected Taggable objects, and is enabled only while at
 * least one is selected.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Taggable;
import star.coremodule.ui.EditTagsOnPartAssemblyDialog;
import star.locale.annotation.StarAction;

@StarAction(display="Manage Tags on Children...")
public class EditTagsOnPartAssemblyAction extends ActiveSimulationAction
{
    public void setEnabled(boolean bln)
    {
        if (!bln)
        {
            super.setEnabled(bln);
        }
        else
        {
            super.setEnabled(!lookupObjects(Taggable.class).isEmpty());
        }
    }

    public void performAction()
    {
        Collection<Taggable> objs = lookupObjects(Taggable.class);

        EditTagsOnPartAssemblyDialog dlg = new EditTagsOnPartAssemblyDialog(objs);

        // The dialog is shown against the current simulation's process object.
        dlg.show(getSimulationProcessObject());
    }
}
