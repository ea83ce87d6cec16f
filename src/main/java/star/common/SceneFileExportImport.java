package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Allows exporting of the saved viewpoints of a viewable as a SCE file
 */
public class SceneFileExportImport {

  /**
   * Order matters: exportToSCE maps the integer status from the response to a constant by its
   * position, so reordering or inserting constants changes which status each code means.
   */
  public enum FileIoStatus {
    FileIoOk,         // File is ok, already translated or in the process of being translated.
    FileIoBlocked,    // File has already been opened by something other than ourselves.
    FileIoNotExist,   // File does not exist.
    FileIoIncorrectFormat,
                                    // File isn't in the correct format (ie, you're trying to open a png).
    FileIoNotOpen,    // File has not been opened.
    /**
     * Also returned by exportToSCE for any status code outside the range of these constants.
     */
    FileIoFailed,     // File failed, can't yet tell why.
  }
  /**
   * Every export format string takes the object name first and the file path second.
   */
  @StarField("Exporting \"%1$s\" to \"%2$s\"...")
  private static final String SCENE_EXPORT_MSG = Localizer.getField("SCENE_EXPORT_MSG");

  @StarField("Exporting \"%1$s\" to compressed file \"%2$s\". This may take a while...")
  private static final String SCENE_EXPORT_COMPRESSED_MSG = Localizer.getField("SCENE_EXPORT_COMPRESSED_MSG");

  @StarField("\"%s\" exported to \"%s\"")
  private static final String SCENE_EXPORT_OK = Localizer.getField("SCENE_EXPORT_OK");

  @StarField("\"%s\" export to \"%s\" failed")
  private static final String SCENE_EXPORT_FAILED = Localizer.getField("SCENE_EXPORT_FAILED");

  @StarField("\"%s\" export to \"%s\" failed, file is blocked")
  private static final String SCENE_EXPORT_BLOCKED = Localizer.getField("SCENE_EXPORT_BLOCKED");

  @StarField("\"%s\" export to \"%s\" failed, file does not exist")
  private static final String SCENE_EXPORT_NOT_EXIST = Localizer.getField("SCENE_EXPORT_NOT_EXIST");

  @StarField("\"%s\" export to \"%s\" failed, file has incorrect format")
  private static final String SCENE_EXPORT_INCORRECT_FORMAT = Localizer.getField("SCENE_EXPORT_INCORRECT_FORMAT");

  @StarField("\"%s\" export to \"%s\" failed, file is not open")
  private static final String SCENE_EXPORT_NOT_OPEN = Localizer.getField("SCENE_EXPORT_NOT_OPEN");

    /**
   * Instantiates a new scene file exporter.
   *
   * @param cso
   *          Object to export
   */
  public SceneFileExportImport(ClientServerObject cso) {
    objectToExport = cso;
  }

  /**
   * Exports a collection of viewpoints of the specified viewable(Scene or part Scene) to the output file.
   *
   * @param filename
   *          Name of file to be exported
   *
   * @param append
   *          Whether to append to or overwrite an existing file
   *
   * @param compress
   *          True if exporting to a compressed SCE file, false if not.
   *
   * @param title
   *          Title written to the file
   *
   * @param description
   *          Description written to the file
   */
  @Internal
  public final FileIoStatus
  exportToSCE(String filename, boolean append, boolean compress, String title, String description) {
    NeoProperty args = new NeoProperty();
    args.put("Viewable", objectToExport);
    args.put("OutputFileName", filename);
    args.put("Append", append);
    args.put("Compress", compress);
    args.put("Title", title);
    args.put("Description", description);
    // The export itself runs in this command; the response carries the outcome as an integer
    // "Status".
    NeoProperty response = objectToExport.execute("SceneGraphExportImport.exportToSCE", args);
    int status = response.getInt("Status");
    // Only codes 0 through values().length-1 are mapped. With six constants, 0 to 5 map, and -1 or
    // 6 fall through to FileIoFailed.
    if ((status >= 0) && (status <= (FileIoStatus.values().length-1)))
      return FileIoStatus.values()[status];

    return FileIoStatus.FileIoFailed;
  }

  /**
   * Returns the message shown when an export starts.
   *
   * @param compress
   *          is this a compressed export?
   *
   * @param exportObjectName
   *          name of the exported object
   *
   * @param exportPath
   *          path of the exported file
   *
   * @return the export message
   */
  public static String getExportMessageToString(boolean compress, String exportObjectName, String exportPath) {
    // Only the wording differs between the two cases; both take the name, then the path.
    String formatString = compress ? SCENE_EXPORT_COMPRESSED_MSG : SCENE_EXPORT_MSG;
    return String.format(formatString, exportObjectName, exportPath);
  }

  /**
   * Describes whether the export succeeded, failed, or was blocked.
   *
   * @param status
   *          FileIoStatus
   *
   * @param exportObjectName
   *          name of the exported object
   *
   * @param exportPath
   *          path of the exported file
   *
   * @return String describing the FileIoStatus.
   */
  public static String getExportStatusToString(FileIoStatus status, String exportObjectName, String exportPath) {
    String formatString;
    switch (status) {
      case FileIoOk:
        formatString = SCENE_EXPORT_OK; break;
      case FileIoBlocked:
        formatString = SCENE_EXPORT_BLOCKED; break;
      case FileIoNotExist:
        formatString = SCENE_EXPORT_NOT_EXIST; break;
      case FileIoIncorrectFormat:
        formatString = SCENE_EXPORT_INCORRECT_FORMAT; break;
      case FileIoNotOpen:
        formatString = SCENE_EXPORT_NOT_OPEN; break;
      // FileIoFailed and any status without its own case share the generic failure message.
      default:
        formatString = SCENE_EXPORT_FAILED;
    }

    return String.format(formatString, exportObjectName, exportPath);
  }

  /**
   * Set once by the constructor. It is both the target of the export command and the "Viewable"
   * argument.
   */
  private ClientServerObject objectToExport;
}
