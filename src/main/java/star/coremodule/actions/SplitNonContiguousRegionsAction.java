package star.coremodule.actions;

import java.util.Collection;

import star.common.MeshCommandEnabler;
import star.common.Region;
import star.common.RepresentationManager;
import star.common.ui.SplitDiscontiguousRegionsDialog;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

/**
 * The non-contiguous split command/operation/action.
 * This also initiates use of the core split regions dialog.
 */
@StarAction(display = "Split &Non-Contiguous...",
            hint    = "Separate the selected regions so that each resulting region is contiguous")
public class SplitNonContiguousRegionsAction extends DialogAction
{
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/SplitNonContiguousRegionsActionIcon.gif";
    }

    /**
     * If enabled was set to true, enable this action only if a regions representation
     * exists and topology is NOT shell. Disable if enabled is set to false.
     *
     * @param enabled set to true/false
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        // Disabling needs no checks and always takes effect.
        if (!enabled)
        {
            super.setEnabled(enabled);
        }
        else
        {
            // Enabled for only volume topology.
            boolean ret = true;

            // Any exception in the checks, such as a missing simulation process object or
            // simulation, leaves the action disabled.
            try
            {
                // Iterate over regions selected.
                Collection<Region> c = lookupObjects(Region.class);
                RepresentationManager repManager = getSimulationProcessObject().getSimulation().getRepresentationManager();

                // With an empty selection the loop does nothing, so only the mesh command enabler
                // decides.
                for(Region r: c)
                {
                    // Every region must be described by a representation, and the first failure
                    // ends the check.
                    if (!repManager.hasRepresentationDescribing(r))
                    {
                        ret = false;
                        break;
                    }
                    // Verify the topology to be volume topology.
                    if(r.getTopologyEnum() == Region.Topology.SHELL)
                    {
                        ret = false;
                        break;
                    }
                }

                // Check whether mesh commands are allowed for the selected regions.
                ret = ret && MeshCommandEnabler.allowCommandsForRegions(c);
            }
            catch (Exception e)
            {
                ret = false;
            }
            super.setEnabled(ret);
        }
    }

    @Override
    protected BasicDialog createDialog()
    {
        // The dialog receives the regions selected at the moment it is created.
        Collection c = lookupObjects(Region.class);
        return new SplitDiscontiguousRegionsDialog(c);
    }
}
