/*
 * Creates constrained plane implicit parts, either directly with no sources and an empty loop, or
 * through ConstrainedPlaneEditorPanel.
 */
package star.common.actions;

import star.base.neo.DoubleVector;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.ConstrainedPlaneEditorPanel;

@StarAction(display="Constrained Plane...")
public class CreateConstrainedPlaneImplicitAction extends CreateSourceAction
{
    protected Object manualCreate(Simulation sim)
    {
        // The loop is passed empty, so the default part starts with no loop points.
        DoubleVector loop = new DoubleVector();
        return sim.getPartManager().
                createConstrainedPlaneImplicitPart(emptySources, loop);
    }

    protected SourceEditorPanel createEditorPanel(Simulation sim)
    {
        // If the panel constructor throws, the stack trace goes to standard error and null is
        // returned.
        ConstrainedPlaneEditorPanel pan = null;
        try {
            pan = new ConstrainedPlaneEditorPanel(sim);
        } catch (Exception e1)
        {
            e1.printStackTrace(System.err);
        }
        return pan;
    }
}
