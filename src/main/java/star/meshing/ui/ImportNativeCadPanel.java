/*
 * Specializes the CAD surface import panel for native CAD files. The constructor hands the base
 * panel a localized file-type description and three fixed flags. The two overrides forward the
 * options the base panel collected to ImportManager.importNativeCad, one for a single file and one
 * for a list of files.
 */
package star.meshing.ui;

import java.io.File;
import java.util.List;

import star.common.ImportManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ImportNativeCadPanel extends ImportCadSurfacePanel {
  @StarField("CAD")
  private static final String FILE_TYPE_DESCRIPTION = Localizer.getField("FILE_TYPE_DESCRIPTION");

  public ImportNativeCadPanel(SimulationProcessObject simDataObj, File[] files) {
    // The three booleans are fixed for this format and match the Parasolid panel.
    super(simDataObj, files, FILE_TYPE_DESCRIPTION, false, true, true);
  }

  @Override
  protected void importFileSpecific(Simulation sim, String filename, String boundaryMode,
      boolean mergeBoundariesByName, String regionMode, String featureCurveMode,
      double sharpEdgeAngle, int tessellationDensity) {
    // Both overrides call the same method name; whether a String or a List is passed selects the
    // overload.
    sim.get(ImportManager.class).importNativeCad(filename, boundaryMode, mergeBoundariesByName,
        regionMode, featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }

  @Override
  protected void importFilesSpecific(Simulation sim, List<String> filenames, String boundaryMode,
      boolean mergeBoundariesByName, String regionMode, String featureCurveMode,
      double sharpEdgeAngle, int tessellationDensity) {
    sim.get(ImportManager.class).importNativeCad(filenames, boundaryMode, mergeBoundariesByName,
        regionMode, featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }
}
