/*
 * Creates line probe parts, either directly from defaults or through LineProbeEditorPanel.
 */
package star.common.actions;

import star.base.neo.DoubleVector;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.LineProbeEditorPanel;

@StarAction(display="Line...")
public class CreateLineProbeAction extends CreateSourceAction
{
    protected Object manualCreate(Simulation sim)
    {
        // The default line runs from the origin to (1,0,0), with 20 passed as a fixed default and
        // no sources.
        DoubleVector pt1 = new DoubleVector(new double[] {0., 0., 0.});
        DoubleVector pt2 = new DoubleVector(new double[] {1., 0., 0.});
        
        return sim.getPartManager().createLinePart(emptySources, pt1, pt2, 20);
    }

    protected SourceEditorPanel createEditorPanel(Simulation sim)
    {
        return new LineProbeEditorPanel(sim);
    }
}
