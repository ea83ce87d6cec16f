/*
 * Creates constrained streamline parts, either with fixed defaults in manualCreate or through
 * StreamlineEditorPanel. setEnabled lets the action be enabled only for 3D simulations.
 */
package star.common.actions;

import java.util.Vector;

import star.common.FieldFunction;
import star.common.PartManager;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ConstrainedStreamPart;
import star.vis.StreamPart;
import star.vis.ui.StreamlineEditorPanel;

@StarAction(display="Constrained Streamline...")
public class CreateConstrainedStreamlineAction extends CreateSourceAction
{
    protected Object manualCreate(Simulation sim)
    {
        // Three zero entries, built as a Vector<Double> for createConstrainedStreamPart's second
        // argument.
        Vector<Double> val = new Vector<Double>();
        val.add(new Double(0.));
        val.add(new Double(0.));
        val.add(new Double(0.));
        
        // The field function is looked up by its registered name "CellRelativeVelocity".
        FieldFunction fun = sim.getFieldFunctionManager().
                getFunction("CellRelativeVelocity");
        
        // The values 0., 20 and StreamPart.BOTH are fixed defaults for the new part.
        ConstrainedStreamPart part = sim.getPartManager().createConstrainedStreamPart(
                emptySources, val, fun, 0., 20, StreamPart.BOTH);
        
        // The mode is set to SOURCESEED only after the part exists, then the part is returned.
        part.setMode(StreamPart.SOURCESEED);
    
        return part;
    }

    protected SourceEditorPanel createEditorPanel(Simulation sim)
    {
        return new StreamlineEditorPanel(sim, true);
    }
    
    /**
     * A request to enable becomes a 3D check, and any missing manager keeps the action disabled.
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
