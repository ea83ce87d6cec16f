/*
 * Creates average surface parts through the shared source-creation flow, using the part manager
 * for the default part and AverageSurfaceCreatePanel for editing. It asks for the new node to be
 * expanded and enables itself only for 3D simulations.
 */
package star.common.actions;

import star.common.PartManager;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.AverageSurfaceCreatePanel;

@StarAction(display="Average Surface...")
public class CreateAverageSurfaceAction extends CreateSourceAction
{
    /**
     * When this is true, creation code such as the warp surface action's done() selects and
     * expands the new node instead of only selecting it.
     */
    public boolean shouldExpandNode() {
        return true;
    }
    
    protected Object manualCreate(Simulation sim)
    {
        return sim.getPartManager().createAverageSurfacePart();
    }

    protected SourceEditorPanel createEditorPanel(Simulation sim)
    {
        return new AverageSurfaceCreatePanel(sim);
    }
    
    /**
     * A request to enable turns into a 3D check. A null part manager, simulation or representation
     * manager keeps the action disabled, while disabling passes straight through.
     */
    public void setEnabled(boolean enabled)
    {
        if (!enabled)
            super.setEnabled(enabled);
        else
        {
            // disabilito (=non presento) nel caso di geometria 2D
            PartManager pm = lookupObject(PartManager.class);
            boolean is3d = false;
            if (pm != null)
            {
                Simulation sim = pm.getSimulation();
                RepresentationManager rm =
                    sim != null ? sim.getRepresentationManager() : null;
                if (rm != null)
                    is3d = rm.is3D();
            }
            super.setEnabled(is3d);
        }
    }
}
