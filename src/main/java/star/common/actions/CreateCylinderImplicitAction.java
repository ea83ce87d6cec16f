/*
 * Creates cylindrical implicit sections, either with defaults from manualCreate or through
 * CylinderSectionEditorPanel.
 */
package star.common.actions;

import star.base.neo.DoubleVector;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.CylinderSectionEditorPanel;

@StarAction(display="Cylinder...")
public class CreateCylinderImplicitAction extends CreateSourceAction
{
    protected Object manualCreate(Simulation sim)
    {
        // The defaults are an origin at (0,0,0), an orientation along +z, and 1.0 as the scalar
        // argument. createImplicitPart takes the orientation before the origin, and this scalar
        // overload is what separates it from the plane action's call.
        DoubleVector origin = new DoubleVector(new double[] {0., 0., 0.});
        DoubleVector orientation = new DoubleVector(new double[] {0., 0., 1.});
        
        return sim.getPartManager().
                createImplicitPart(emptySources, 1.0, orientation, origin);
    }

    protected SourceEditorPanel createEditorPanel(Simulation sim)
    {
        return new CylinderSectionEditorPanel(sim);
    }
}
