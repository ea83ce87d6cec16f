package star.meshing.ui;

import java.io.File;
import java.util.List;

import star.common.ImportManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Panel for user interface for importing IGES CAD data.
 * 
 */
public class ImportIgesPanel extends ImportCadSurfacePanel {

  @StarField("IGES")
  private static final String FILE_TYPE_DESCRIPTION = Localizer.getField("FILE_TYPE_DESCRIPTION");

  /**
   * Constructor
   * 
   * @param simDataObj the simulation data object
   * @param files the files
   */
  public ImportIgesPanel(SimulationProcessObject simDataObj, File[] files) {
    // IGES shows the sewing tolerance field and the layer label but no merge-by-name checkbox.
    // Neither import method below passes mergeBoundaries on.
    super(simDataObj, files, FILE_TYPE_DESCRIPTION, true, true, false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * star.meshing.ui.ImportCadSurfacePanel#importFileSpecific(star.common.Simulation,
   * java.lang.String, java.lang.String, boolean, java.lang.String, java.lang.String, double,
   * int)
   */
  @Override
  protected void importFileSpecific(Simulation sim, String filename, String boundaryMode, boolean mergeBoundaries,
      String regionMode, String featureCurveMode, double sharpEdgeAngle,
      int tessellationDensity) {
    // Sewing tolerance is not part of the abstract signature, so it is read from the panel here.
    double sewingTolerance = this.getSewingTolerance();
    sim.get(ImportManager.class).importIges(filename, boundaryMode, regionMode, featureCurveMode,
        sharpEdgeAngle, tessellationDensity, sewingTolerance);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * star.meshing.ui.ImportCadSurfacePanel#importFilesSpecific(star.common.Simulation,
   * java.util.List, java.lang.String, boolean, java.lang.String, java.lang.String, double, int)
   */
  @Override
  protected void importFilesSpecific(Simulation sim, List<String> filenames, String boundaryMode, boolean mergeBoundaries,
      String regionMode, String featureCurveMode, double sharpEdgeAngle,
      int tessellationDensity) {
    // As in the single-file path, the tolerance is read from the panel.
    double sewingTolerance = this.getSewingTolerance();
    sim.get(ImportManager.class).importIgeses(filenames, boundaryMode, regionMode, featureCurveMode,
        sharpEdgeAngle, tessellationDensity, sewingTolerance);
  }
}
