/*
 * Creates plane sections, either with defaults from manualCreate or through
 * PlaneSectionEditorPanel.
 */
package star.common.actions;

import star.base.neo.DoubleVector;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.PlaneSectionEditorPanel;

@StarAction(display="Plane...")
public class CreatePlaneImplicitAction extends CreateSourceAction
{
    protected Object manualCreate(Simulation sim)
    {
        // The default plane passes through the origin with orientation (0,0,1). This
        // createImplicitPart overload takes no scalar, unlike the cylinder action's call, and also
        // takes the orientation before the origin.
        DoubleVector origin = new DoubleVector(new double[] {0., 0., 0.});
        DoubleVector orientation = new DoubleVector(new double[] {0., 0., 1.});
        
        return sim.getPartManager().
                createImplicitPart(emptySources, orientation, origin);
    }

    protected SourceEditorPanel createEditorPanel(Simulation sim)
    {
        return new PlaneSectionEditorPanel(sim);
    }
}
