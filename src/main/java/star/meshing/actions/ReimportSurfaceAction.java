/*
 * Replaces the selected surface representation with mesh data read from a file. createFileChooser
 * offers one filter per file type plus an all-importable-files filter, which is chosen by default.
 * fileSelected picks the reimport dialog for the file's suffix and passes it the file and the
 * SurfaceRep from the lookup. EXTENSIONS and DESCRIPTIONS are parallel arrays, so entry i of each
 * describes the same file type.
 */
package star.meshing.actions;

import java.io.File;

import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoFileChooser;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.actions.FileChooserAction;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.meshing.SurfaceRep;
import star.meshing.ui.ReimportDbsSurfaceDialog;
import star.meshing.ui.ReimportFroSurfaceDialog;
import star.meshing.ui.ReimportNastranSurfaceDialog;
import star.meshing.ui.ReimportPatranSurfaceDialog;
import star.meshing.ui.ReimportProstarSurfaceDialog;

@StarAction(display = "Replace Surface...")
public class ReimportSurfaceAction extends FileChooserAction implements SimulationProcessObjectProvider
{
  /**
   * Order must match DESCRIPTIONS, which reads entries 0 to 4 of this array by index.
   */
  private static final String[] EXTENSIONS =
  { "dbs", "inp", "nas, bdf, dat", "pat, ntl, neu", "fro" };

  @StarField("STAR-CD pro-STAR Surface Mesh")
  private static final String DBS_FILE = Localizer.getField("DBS_FILE");

  @StarField("STAR-CD pro-STAR Shell Input (cell/vertex) File")
  private static final String PROSTAR_FILE = Localizer.getField("PROSTAR_FILE");

  @StarField("Nastran Shells")
  private static final String NASTRAN_FILE = Localizer.getField("NASTRAN_FILE");

  @StarField("PATRAN Shells")
  private static final String PATRAN_FILE = Localizer.getField("PATRAN_FILE");

  @StarField("FELISA Front Surface")
  private static final String FRO_FILE = Localizer.getField("FRO_FILE");

  @StarField("All Importable files (*.dbs, *.inp, *.nas, *.bdf, *.dat, *.pat, *.ntl, *.neu, *.fro)")
  private static final String ALL_FILES = Localizer.getField("ALL_FILES");

  /**
   * The type label fills %1$s and the extension entry fills %2$s; for example, the first
   * description joins DBS_FILE with "dbs" as "<label> (*.dbs)".
   */
  @StarField("%1$s (*.%2$s)")
  private static final String DESC_FORM = Localizer.getField("DESC_FORM");

  /**
   * Static fields initialize in textual order, so this array must come after the labels and format
   * it reads.
   */
  private static final String[] DESCRIPTIONS =
  {
    String.format(DESC_FORM, DBS_FILE, EXTENSIONS[0]),
    String.format(DESC_FORM, PROSTAR_FILE, EXTENSIONS[1]),
    String.format(DESC_FORM, NASTRAN_FILE, EXTENSIONS[2]),
    String.format(DESC_FORM, PATRAN_FILE, EXTENSIONS[3]),
    String.format(DESC_FORM, FRO_FILE, EXTENSIONS[4])
  };

  protected NeoFileChooser createFileChooser()
  {
    NeoFileChooser fc = new StarFileOpenChooser(EXTENSIONS, DESCRIPTIONS, null, getSimulationProcessObject().getSimulation());
    NeoExtensionFilenameFilter ff = new NeoExtensionFilenameFilter(EXTENSIONS, ALL_FILES);
    fc.addChoosableFileFilter(ff);
    // The combined filter is made the active one, so files of every supported type show at first.
    fc.setFileFilter(ff);

    return fc;
  }

  protected void fileSelected(File selectedFile)
  {
    SurfaceRep sr = lookupObject(SurfaceRep.class);

    // endsWith is case-sensitive, so ".DBS" matches no branch, and a file with no listed suffix
    // opens no dialog.
    if (selectedFile.toString().endsWith(".dbs"))
    {
      ReimportDbsSurfaceDialog dialog = new ReimportDbsSurfaceDialog(selectedFile, sr);
      dialog.show(getSimulationProcessObject());
    }
    else if (selectedFile.toString().endsWith(".inp"))
    {
      ReimportProstarSurfaceDialog dialog = new ReimportProstarSurfaceDialog(selectedFile, sr);
      dialog.show(getSimulationProcessObject());
    }
    else if (selectedFile.toString().endsWith(".nas") || selectedFile.toString().endsWith(".bdf")
      || selectedFile.toString().endsWith(".dat"))
    {
      ReimportNastranSurfaceDialog dialog = new ReimportNastranSurfaceDialog(selectedFile, sr);
      dialog.show(getSimulationProcessObject());
    }
    else if (selectedFile.toString().endsWith(".pat") || selectedFile.toString().endsWith(".ntl")
      || selectedFile.toString().endsWith(".neu"))
    {
      ReimportPatranSurfaceDialog dialog = new ReimportPatranSurfaceDialog(selectedFile, sr);
      dialog.show(getSimulationProcessObject());
    }
    else if (selectedFile.toString().endsWith(".fro"))
    {
      ReimportFroSurfaceDialog dialog = new ReimportFroSurfaceDialog(selectedFile, sr);
      dialog.show(getSimulationProcessObject());
    }
  }

}
