package star.coremodule.actions;

import star.common.MeshCommandEnabler;
import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.common.ui.SplitRegionsByFunctionDialog;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

/**
 * Action that splits selected regions based on a specified function.
 */

@StarAction(display = "Split by Function...")
public class SplitRegionsByFunctionAction extends DialogAction
{
    @Override
    public void setEnabled(boolean enable)
    {
        // The flag is reused as the result, so any missing simulation, manager or representation
        // leaves it false.
        if (enable)
        {
            // Start by assuming we are forbid this command.
            enable = false;

            if(this.getSimulationProcessObject() != null)
            {
                Simulation sim = this.getSimulationProcessObject().getSimulation();
                // Guards against a process object that has no simulation yet.
                RepresentationManager repManager = sim != null ? sim.getRepresentationManager() : null;

                if(repManager != null)
                {
                    // Fv representation is necessary to perform this command.
                    Representation fvrep = repManager.getDefaultFvRepresentation();

                    // Only the default finite-volume representation counts; other representations
                    // describing a region do not enable the command.
                    if (fvrep != null)
                    {
                        // Enabled when all selected regions are described by the fv representation and are not shells.
                        enable = true;

                        // The first region that is not described by that representation, or that
                        // is a shell, disables the command. An empty selection passes this loop.
                        for(Region r: lookupObjects(Region.class))
                        {
                            if(!fvrep.describesRegion(r))
                            {
                                enable = false;
                                break;
                            }
                            if(r.getTopologyEnum() == Region.Topology.SHELL)
                            {
                                enable = false;
                                break;
                            }
                        }

                        // Check whether mesh commands are allowed for the selected regions.
                        enable =  enable && MeshCommandEnabler.allowCommandsForRegions(lookupObjects(Region.class));
                    }
                }
            }
        }

        // A single call covers both an incoming false and the computed result.
        super.setEnabled(enable);
    }

    @Override
    protected BasicDialog createDialog()
    {
        // The dialog is built from the regions selected at creation time.
        return new SplitRegionsByFunctionDialog(lookupObjects(Region.class));
    }

    @Override
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/SplitRegionsByFunctionActionIcon.gif";
    }
}
