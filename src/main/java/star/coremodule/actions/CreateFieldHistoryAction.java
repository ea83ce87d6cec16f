/*
 * Asks the user to pick one field function in an OK/Cancel dialog, offering only scalar, vector,
 * array, position and symmetric tensor types. It then passes that function to
 * createAndSelectFieldHistory on the monitor manager found in the action's lookup.
 */
package star.coremodule.actions;

import java.util.List;

import star.base.neo.NeoGui;
import star.base.report.MonitorManager;
import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.Simulation;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="New Field History...")
public class CreateFieldHistoryAction extends ActiveSimulationAction {

  /**
   * Localized title of the selection dialog.
   */
  @StarField("Select Field Function")
  public final String SELECT_FIELD_FUNCTION = Localizer.getField("SELECT_FIELD_FUNCTION");

  @Override
  public void performAction() {
    final Simulation sim = getSimulationProcessObject().getSimulation();;
    FieldFunctionSelectorDescriptor descriptor = new FieldFunctionSelectorDescriptor.Builder(sim)
                                          .types(FieldFunctionTypeOption.Scalar, FieldFunctionTypeOption.Vector, FieldFunctionTypeOption.Array, FieldFunctionTypeOption.Position, FieldFunctionTypeOption.SymmetricTensor)
                                          .multiSelect(false)
                                          .build();

    final ObjectSelector selector = new ObjectSelector(descriptor);
    // Cancelling, or pressing OK with nothing picked, ends the action without creating anything.
    if (NeoGui.showOkCancelDialog(SELECT_FIELD_FUNCTION, selector)) {
      if (selector.hasSelection()) {
        // SelectorUtils turns the selector's entries into field function objects of this
        // simulation. Because the selector was built with multiSelect(false), only the first
        // object is used.
        final List<FieldFunction>  ffs = SelectorUtils.createAllObjects(sim, selector.getSelected());
        final FieldFunction ff = ffs.get(0);

        // The monitor manager comes from the action's lookup, not from the simulation read above.
        MonitorManager mm = lookupObject(MonitorManager.class);
        mm.createAndSelectFieldHistory(ff);
      }
    }
  }
}
