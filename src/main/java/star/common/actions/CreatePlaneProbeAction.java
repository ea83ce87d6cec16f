/*
 * Creates plane probe parts, listed as a presentation grid, either from defaults in manualCreate
 * or through PlaneProbeEditorPanel.
 */
package star.common.actions;

import star.base.neo.DoubleVector;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.PlaneProbeEditorPanel;

@StarAction(display="Presentation Grid...")
public class CreatePlaneProbeAction extends CreateSourceAction
{
    protected Object manualCreate(Simulation sim)
    {
        // The default part is given the origin plus points (1,0,0) and (0,1,0), three points in
        // the xy plane. The two values of 20 are fixed defaults, and the source list is empty.
        DoubleVector origin = new DoubleVector(new double[] {0., 0., 0.});
        DoubleVector pt1 = new DoubleVector(new double[] {1., 0., 0.});
        DoubleVector pt2 = new DoubleVector(new double[] {0., 1., 0.});
        
        Object part = sim.getPartManager().
                createPlaneProbePart(emptySources, origin, pt1, pt2, 20, 20);
        
        return part;
    }

    protected SourceEditorPanel createEditorPanel(Simulation sim)
    {
        return new PlaneProbeEditorPanel(sim);
    }
}
