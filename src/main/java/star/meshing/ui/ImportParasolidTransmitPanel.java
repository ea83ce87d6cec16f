/*
 * Specializes the CAD surface import panel for Parasolid transmit files. The constructor fixes the
 * file-type description and the base-class flags. The two overrides forward the collected
 * boundary, region, feature-curve, sharp-edge and tessellation options to ImportManager, one
 * override for a single file and one for a list.
 */
package star.meshing.ui;

import java.io.File;
import java.util.List;

import star.common.ImportManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ImportParasolidTransmitPanel extends ImportCadSurfacePanel {
  @StarField("Parasolid Transmit")
  private static final String FILE_TYPE_DESCRIPTION = Localizer.getField("FILE_TYPE_DESCRIPTION");

  public ImportParasolidTransmitPanel(SimulationProcessObject simDataObj, File[] files) {
    // Same flag values as the native CAD panel; only the description string differs.
    super(simDataObj, files, FILE_TYPE_DESCRIPTION, false, true, true);
  }

  @Override
  protected void importFileSpecific(Simulation sim, String filename, String boundaryMode,
      boolean mergeBoundaries, String regionMode, String featureCurveMode, double sharpEdgeAngle,
      int tessellationDensity) {
    sim.get(ImportManager.class).importParasolidTransmit(filename, boundaryMode, mergeBoundaries,
        regionMode, featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }

  @Override
  protected void importFilesSpecific(Simulation sim, List<String> filenames, String boundaryMode,
      boolean mergeBoundaries, String regionMode, String featureCurveMode, double sharpEdgeAngle,
      int tessellationDensity) {
    // The multi-file path uses the plural importParasolidTransmits method rather than an overload
    // of the single-file call.
    sim.get(ImportManager.class).importParasolidTransmits(filenames, boundaryMode, mergeBoundaries,
        regionMode, featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }
}
