/*
 * Base for geometry import operations that can open a geometry scene once the import finishes.
 * Subclasses supply the import itself. finish runs the parent's completion work first and then
 * creates the scene if one was requested.
 */
package star.meshing.actions;

import java.io.File;

import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.AbstractImportOperation;

public abstract class ImportGeometryFileOperation extends AbstractImportOperation
{
  protected boolean _openScene;

  public ImportGeometryFileOperation(SimulationProcessObject simDataObj, File[] selectedFiles, boolean openScene)
  {
    super(simDataObj, selectedFiles);
    _openScene = openScene;
  }

  protected void finish()
  {
    super.finish();
    Simulation sim = getSimulation();
    // The scene is created only when the caller asked for it and a simulation is still available.
    if (_openScene && sim != null)
      sim.getSceneManager().createGeometryScene();
  }
}
