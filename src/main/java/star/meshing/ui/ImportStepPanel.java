/*
 * Specializes the CAD surface import panel for STEP files. The constructor fixes the file-type
 * description and the base-class flags. The two overrides forward the options the base panel
 * collected to ImportManager.importStep for one file or to importSteps for a list.
 */
package star.meshing.ui;

import java.io.File;
import java.util.List;

import star.common.ImportManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ImportStepPanel extends ImportCadSurfacePanel {
  @StarField("STEP")
  private static final String FILE_TYPE_DESCRIPTION = Localizer.getField("FILE_TYPE_DESCRIPTION");

  public ImportStepPanel(SimulationProcessObject simDataObj, File[] files) {
    // Unlike the native CAD and Parasolid panels, the fifth argument here is false.
    super(simDataObj, files, FILE_TYPE_DESCRIPTION, false, false, true);
  }

  @Override
  protected void importFileSpecific(Simulation sim, String filename, String boundaryMode,
      boolean mergeBoundaries, String regionMode, String featureCurveMode, double sharpEdgeAngle,
      int tessellationDensity) {
    sim.get(ImportManager.class).importStep(filename, boundaryMode, mergeBoundaries, regionMode,
        featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }

  @Override
  protected void importFilesSpecific(Simulation sim, List<String> filenames, String boundaryMode,
      boolean mergeBoundaries, String regionMode, String featureCurveMode, double sharpEdgeAngle,
      int tessellationDensity) {
    // The list path calls the plural importSteps method, not an overload.
    sim.get(ImportManager.class).importSteps(filenames, boundaryMode, mergeBoundaries, regionMode,
        featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }
}
