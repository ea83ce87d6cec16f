/*
 * Creates average profile parts through the shared source-creation flow. manualCreate builds a
 * default part via the part manager, and createEditorPanel supplies AverageProfilePartCreatePanel.
 * setEnabled lets the action be enabled only for 3D simulations.
 */
package star.common.actions;

import star.common.PartManager;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.AverageProfilePartCreatePanel;

@StarAction(display="Average Profile")
public class CreateAverageProfilePartAction extends CreateSourceAction
{
    protected Object manualCreate(Simulation sim)
    {
        return sim.getPartManager().createAverageProfilePart();
    }

    protected SourceEditorPanel createEditorPanel(Simulation sim)
    {
        return new AverageProfilePartCreatePanel(sim);
    }
    
    /**
     * Disabling passes through unchanged, while a request to enable becomes a 3D check. A null
     * part manager, simulation or representation manager leaves the action disabled.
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
