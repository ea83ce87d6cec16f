/*
 * Offers surface-mesh imports by file type. It publishes matching extension and description
 * arrays, picks an import panel from the suffix of the first selected file, and opens an
 * ImportGeometryDialog around that panel. doImport relies on getImporterPanel returning null for
 * an unrecognised suffix and turns that null into a warning-level NeoException.
 */
package star.common;

import java.io.File;
import java.util.logging.Level;

import star.base.neo.NeoException;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.AbstractImportPanel;
import star.coremodule.ui.ImportGeometryDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.ui.ImportDbsSurfacePanel;
import star.meshing.ui.ImportFroSurfacePanel;
import star.meshing.ui.ImportNastranSurfacePanel;
import star.meshing.ui.ImportPatranSurfacePanel;
import star.meshing.ui.ImportProstarSurfacePanel;
import star.meshing.ui.ImportStlSurfacePanel;

public class SurfaceImporter implements ImportManager.ImporterWithPanel {
  
  /**
   * Entries line up by index with _des, so index 0 "dbs" is described by PROSTAR_FILE. Reordering
   * one array without the other mislabels file types. Some entries hold several comma-separated
   * suffixes under one description.
   */
  private static String _ext[] = { "dbs", "stl", "inp", "nas, bdf, dat", "pat, ntl, neu", "fro" };

  /**
   * Each description is read once through Localizer.getField with its own field name, when the
   * class loads.
   */
  @StarField("STAR-CD pro-STAR Surface Mesh")
  private static final String PROSTAR_FILE = Localizer.getField("PROSTAR_FILE");
  @StarField("Stereolithography File")
  private static final String STL_FILE = Localizer.getField("STL_FILE");
  @StarField("STAR-CD pro-STAR Shell Input (cell/vertex) File")
  private static final String PROSTAR_SHELL = Localizer.getField("PROSTAR_SHELL");
  @StarField("Nastran Shells")
  private static final String NASTRAN_SHELLS = Localizer.getField("NASTRAN_SHELLS");
  @StarField("PATRAN Shells")
  private static final String PATRAN_SHELLS = Localizer.getField("PATRAN_SHELLS");
  @StarField("FELISA Front Surface")
  private static final String FRO_FILE = Localizer.getField("FRO_FILE");
  @StarField("Surface import operation failed.  Check the file type and try again.")
  private static final String SURFACE_IMPORT_FAILURE = Localizer.getField("SURFACE_IMPORT_FAILURE");

  private static String _des[] = {PROSTAR_FILE, STL_FILE, PROSTAR_SHELL, NASTRAN_SHELLS, PATRAN_SHELLS,
    FRO_FILE};
  /**
   * Returns the shared static array itself, not a copy; getDescriptions does the same.
   */
  public String[] getExtensions() {
    return _ext;
  }
  public String[] getDescriptions() {
    return _des;
  }
  public AbstractImportPanel getImporterPanel(SimulationProcessObject simObj, File[] selectedFiles) {
    AbstractImportPanel importPanel = null;
    // Only the first file's name decides the panel, yet the whole array is passed to it. The name
    // is lowercased, so "Wing.STL" matches ".stl". The first matching suffix wins. ".nas", ".bdf"
    // and ".dat" share the Nastran panel, and ".pat", ".neu" and ".ntl" share the Patran panel.
    if (selectedFiles[0].toString().toLowerCase().endsWith(".dbs")) {
      importPanel = new ImportDbsSurfacePanel(simObj, selectedFiles, true);
    } else if (selectedFiles[0].toString().toLowerCase().endsWith(".stl")) {
      importPanel = new ImportStlSurfacePanel(simObj, selectedFiles);
    } else if (selectedFiles[0].toString().toLowerCase().endsWith(".inp")) {
      importPanel = new ImportProstarSurfacePanel(simObj, selectedFiles, true);
    } else if (selectedFiles[0].toString().toLowerCase().endsWith(".nas")) {
      importPanel = new ImportNastranSurfacePanel(simObj, selectedFiles, true);
    } else if (selectedFiles[0].toString().toLowerCase().endsWith(".bdf")) {
      importPanel = new ImportNastranSurfacePanel(simObj, selectedFiles, true);
    } else if (selectedFiles[0].toString().toLowerCase().endsWith(".dat")) {
      importPanel = new ImportNastranSurfacePanel(simObj, selectedFiles, true);
    } else if (selectedFiles[0].toString().toLowerCase().endsWith(".pat")) {
      importPanel = new ImportPatranSurfacePanel(simObj, selectedFiles, true);
    } else if (selectedFiles[0].toString().toLowerCase().endsWith(".fro")) {
      importPanel = new ImportFroSurfacePanel(simObj, selectedFiles, true);
    } else if (selectedFiles[0].toString().toLowerCase().endsWith(".neu")) {
      importPanel = new ImportPatranSurfacePanel(simObj, selectedFiles, true);
    } else if (selectedFiles[0].toString().toLowerCase().endsWith(".ntl")) {
      importPanel = new ImportPatranSurfacePanel(simObj, selectedFiles, true);
    }
    // Still null when no suffix matched.
    return importPanel;
  }

  public void doImport(SimulationProcessObject simObj, File[] selectedFiles) {
    AbstractImportPanel importPanel = getImporterPanel(simObj, selectedFiles);
    // A null panel means the suffix was not recognised, so instead of opening a dialog a
    // NeoException with the localized failure message is thrown at WARNING level.
    if(importPanel != null) {
      ImportGeometryDialog dialog = new ImportGeometryDialog(importPanel);
      dialog.show(simObj);
    } else {
      throw new NeoException(SURFACE_IMPORT_FAILURE, Level.WARNING);
    }
  }
}
