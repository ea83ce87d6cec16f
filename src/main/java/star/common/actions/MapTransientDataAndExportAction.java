/*
 * Maps transient surface data and exports the result: performAction looks up an
 * ExportMappedTransientData object in the current lookup and runs its mapAndExportData call inside
 * a SimulationLockOperation bound to the active simulation.
 */
package star.common.actions;

import star.common.ExportMappedTransientData;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Map Transient Surface Data and Export
 */
@StarAction(display = "Map & Export Data")
public class MapTransientDataAndExportAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    // lookup the mapper interface for the displayer
    ExportMappedTransientData mapExportData =
      lookupObject(ExportMappedTransientData.class);
    SimulationProcessObject sim = getSimulationProcessObject();

    // The object found at this moment is captured by the operation, so mapping and export act on
    // what was selected when the action fired, not on a later selection.
    new ApplyOperation(sim, mapExportData).execute();
  }

  @StarOperation(title = "")
  protected class ApplyOperation extends SimulationLockOperation {

    /**
     * Mapper interface for the displayer and then export data.
     */
    private ExportMappedTransientData _mapExportData;

    public ApplyOperation(SimulationProcessObject sim,
                          ExportMappedTransientData mapExportData) {
      super(sim);
      _mapExportData = mapExportData;
    }

    @Override
    protected void performAction() {
      _mapExportData.mapAndExportData();
    }
  }

}
