/*
 * Maps transient surface data for the selected displayer: performAction looks up the mapper
 * interface in the current lookup and runs its mapData call inside a SimulationLockOperation bound
 * to the active simulation.
 */
package star.common.actions;

import star.common.TransientSurfaceDataMapperInterface;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Map Transient Surface Data
 */
@StarAction(display = "Map Data")
public class MapTransientDataAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    // lookup the mapper interface for the displayer
    TransientSurfaceDataMapperInterface mapperInterface = 
      lookupObject(TransientSurfaceDataMapperInterface.class);
    SimulationProcessObject sim = getSimulationProcessObject();

    // The interface found at this moment is captured by the operation, so mapData runs on whatever
    // was selected when the action fired, not on a later selection.
    new ApplyOperation(sim, mapperInterface).execute();
  }

  @StarOperation(title = "")
  protected class ApplyOperation extends SimulationLockOperation {

    /**
     * Mapper interface for the displayer
     */
    private TransientSurfaceDataMapperInterface _mapperInterface;

    public ApplyOperation(SimulationProcessObject sim,
                          TransientSurfaceDataMapperInterface mapperInterface) {
      super(sim);
      _mapperInterface = mapperInterface;
    }

    @Override
    protected void performAction() {
      _mapperInterface.mapData();
    }
  }

}
