/*
 * Creates cell surface parts. manualCreate builds one from the shared empty source list via the
 * part manager, and createEditorPanel supplies a CellSurfaceCreatePanel built without the
 * simulation.
 */
package star.common.actions;

import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.CellSurfaceCreatePanel;

@StarAction(display="Cell Surface...")
public class CreateCellSurfaceAction extends CreateSourceAction
{
    protected Object manualCreate(Simulation sim)
    {
        return sim.getPartManager().createCellSurfacePart(emptySources); 
    }

    protected SourceEditorPanel createEditorPanel(Simulation sim)
    {
        return new CellSurfaceCreatePanel();
    }
}
