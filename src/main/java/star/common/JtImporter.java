/*
 * Opens JT surface files for import. It advertises the "jt" extension with a localized description
 * and builds an ImportJtSurfacePanel when the chosen file name ends in ".jt" in any letter case.
 * doImport then shows that panel in an ImportGeometryDialog, or throws a warning-level
 * NeoException when no panel was built.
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
import star.meshing.ui.ImportJtSurfacePanel;

public class JtImporter implements ImportManager.ImporterWithPanel
{
  private static String[] _ext = {"jt"};
  @StarField("${Branding.CADX_JTOPEN} Surface Mesh")
  private static final String JT_FILE_DESCRIPTION = Localizer
    .getField("JT_FILE_DESCRIPTION");
  @StarField("${Branding.CADX_JTOPEN} Import failed.  Unrecognized file extension.")
  private static final String JT_IMPORT_FAILURE = Localizer
    .getField("JT_IMPORT_FAILURE");
  private static String[] _des = {JT_FILE_DESCRIPTION};

  @Override
  public String[] getExtensions()
  {
    return _ext;
  }

  @Override
  public String[] getDescriptions()
  {
    return _des;
  }

  @Override
  public AbstractImportPanel getImporterPanel(SimulationProcessObject simObj,
                                              File[] selectedFiles)
  {
    // Only the first selected file is tested, and an empty array throws
    // ArrayIndexOutOfBoundsException; "PART.JT" passes because the name is lower-cased first.
    if (selectedFiles[0].toString().toLowerCase().endsWith(".jt"))
      return new ImportJtSurfacePanel(simObj, selectedFiles);
    // A null result is what doImport treats as an unsupported file.
    return null;
  }

  @Override
  public void doImport(SimulationProcessObject simObj, File[] selectedFiles)
  {
    AbstractImportPanel panel = getImporterPanel(simObj, selectedFiles);
    if (panel != null) {
      new ImportGeometryDialog(panel).show(simObj);
    } else {
      throw new NeoException(JT_IMPORT_FAILURE, Level.WARNING);
    }
  }
}
