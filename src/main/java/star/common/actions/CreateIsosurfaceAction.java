/*
 * Creates isosurface parts, either with defaults from manualCreate or with settings from
 * IsoCreatePanel, and asks for the new node to be expanded.
 */
package star.common.actions;

import java.util.Vector;

import star.common.FieldFunction;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.IsoCreatePanel;

@StarAction(display="Isosurface...")
public class CreateIsosurfaceAction extends CreateSourceAction
{
    public boolean shouldExpandNode() {
        return true;
    }
    
    protected Object manualCreate(Simulation sim)
    {
        // The default part starts on the manager's null function with a single value of 0.0. The 1
        // passed alongside it is a fixed default.
        FieldFunction fun = sim.getFieldFunctionManager().getNullFunction();
        Vector val = new Vector();
        val.add(new Double(0.));
        
        return sim.getPartManager().
                createIsoPart(emptySources, 1, val, fun);
    }

    protected SourceEditorPanel createEditorPanel(Simulation sim) {
        return new IsoCreatePanel(sim);
    }
}
