/*
 * Creates a streamline part from emptySources with a starting vector of (0, 0, 0), driven by the
 * Velocity field function, and supplies the streamline editor panel with its flag set to false.
 */
package star.common.actions;

import java.util.Vector;

import star.common.FieldFunction;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.StreamlineEditorPanel;

@StarAction(display = "Streamline...")
public class CreateStreamlineAction extends CreateSourceAction {

  protected Object manualCreate(Simulation sim) {
    // createStreamPart takes a Vector of three Doubles here, not a DoubleVector.
    Vector<Double> val = new Vector<Double>();
    val.add(new Double(0.0));
    val.add(new Double(0.0));
    val.add(new Double(0.0));
    FieldFunction fun = sim.getFieldFunctionManager().getFunction("Velocity");
    // The values 0.0 and 20 after the function are passed through as they stand.
    return sim.getPartManager().createStreamPart(emptySources, val, fun, 0.0, 20);
  }

  protected SourceEditorPanel createEditorPanel(Simulation sim) {
    return new StreamlineEditorPanel(sim, false);
  }
}
