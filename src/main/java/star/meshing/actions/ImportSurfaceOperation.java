/*
 * Runs a surface import for one or several files and can then produce a mesh report for the
 * regions the import added. performAction takes a snapshot of the existing regions, then calls
 * doImport for one file or doMultiImport for several. Afterwards it compares the regions against
 * the snapshot to find the new ones. The report goes to the single surface representation, or to
 * the initial one when there is no single one.
 */
package star.meshing.actions;

import java.io.File;
import java.util.HashSet;
import java.util.Vector;

import star.base.neo.NeoException;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceRep;

public abstract class ImportSurfaceOperation extends ImportGeometryFileOperation
{
  protected HashSet _originalRegions;
  protected boolean _runDiagnostics;

  public ImportSurfaceOperation(SimulationProcessObject simDataObj, File[] selectedFiles, boolean openScene,
      boolean runDiagnostics)
  {
    super(simDataObj, selectedFiles, openScene);
    _runDiagnostics = runDiagnostics;
  }

  @StarField("Cannot get representation to run surface diagnostics")
  protected static final String EXC1 = Localizer.getField("EXC1");

  protected void performAction()
  {
    Simulation sim = getSimulation();

    // The snapshot must be taken before importing so that new regions can be told apart from
    // existing ones.
    _originalRegions = new HashSet(sim.getRegionManager().getRegions());

    // An empty file array imports nothing; diagnostics then find no new regions and skip the
    // report.
    if (_selectedFiles.length == 1)
    {
      doImport(_selectedFiles[0].toString());
    }
    else if (_selectedFiles.length > 1)
    {
      Vector filenames = new Vector(_selectedFiles.length);
      for (int i = 0; _selectedFiles.length > i; i++)
      {
        filenames.add(_selectedFiles[i].toString());
      }

      doMultiImport(filenames);
    }

    if (_runDiagnostics)
    {
      // A region counts as new by identity against the snapshot. For example, with regions A and B
      // before and A, B, C after, only C is passed to the report.
      Vector<Region> newRegions = new Vector<Region>();
      for (Region r : sim.getRegionManager().getRegions())
      {
        if (!_originalRegions.contains(r))
          newRegions.add(r);
      }
      if (!newRegions.isEmpty())
      {
        SurfaceRep rep = sim.getRepresentationManager().hasSingleSurfaceRep();
        if (rep == null)
          rep = sim.getRepresentationManager().hasInitialSurfaceRep();
        // Without either representation there is nowhere to run the report, so the operation fails
        // with EXC1.
        if (rep == null)
          throw new NeoException(EXC1);
        rep.generateMeshReport(newRegions);
      }
    }
  }
}
