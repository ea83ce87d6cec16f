/*
 * Opens the dialog that assigns the selected geometry parts to regions. The action is enabled only
 * when there is a simulation, at least one part is selected, and the parts are not a mix of shell
 * and volume parts.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.GeometryPart;
import star.common.Simulation;
import star.coremodule.ui.AssignPartsToRegionsDialog;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "Assign Parts to Regions...")
public class AssignPartsToRegionsAction
    extends DialogAction
{
    public AssignPartsToRegionsAction() {
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        if (!enabled)
        {
            super.setEnabled(enabled);
        }
        else
        {
            // Each check can only clear result, so any single failing condition disables the
            // action.
            boolean result = true;
            Simulation sim = null;
            
            // The root object is cast to Simulation; without a root process object, sim stays null
            // and the action is disabled.
            if (getRootProcessObject() != null)
                sim = (Simulation) getRootProcessObject().getRootObject();

            if (sim == null)
            {
                result = false;
            }

            Collection<GeometryPart> rawParts =
                lookupObjects(GeometryPart.class);

            if (rawParts.isEmpty())
            {
                result = false;
            }

            // must have all input parts as volume parts or shell
            if (result)
            {
                result = (!(rawParts.iterator().next()).isMixtureOfShellAndVolumeParts(rawParts));
            }

            super.setEnabled(result);
        }
    }

    /**
     * The dialog receives the parts from the lookup at the moment it is created.
     */
    protected BasicDialog createDialog() {
        return new AssignPartsToRegionsDialog(lookupObjects(GeometryPart.class));
    }
}
