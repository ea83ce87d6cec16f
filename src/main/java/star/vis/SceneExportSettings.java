/*
 * Controls how scenes are exported: the export type selects either hardcopy images or scene files,
 * and each choice has its own settings child. getChildren shows only the child for the selected
 * type. export filters a mixed collection down to Scene instances and writes one file per scene.
 * ExportUtils builds each file name from the path, base name, postfix and an extension. Time and
 * iteration are passed on only when scene files are written.
 */
package star.vis;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Scene Settings",
          hint = "Customize the export of scenes")
public class SceneExportSettings extends ClientServerObject {
  private static final String SCENE_FILE_SETTINGS_TAG = "SceneFileSettings";
  private static final String HARDCOPY_SETTINGS_TAG = "HardcopySettings";

  public static final String EXPORT_TYPE_TAG = "ExportType";
  /**
   * Fixed extension for scene files; hardcopies take theirs from the chosen file format instead.
   */
  private static final String SCE_EXTENSION = "sce";

  public SceneExportSettings(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Export Type",
          hint = "Type of exported files")
  public SceneExportType getExportType() {
    return getEnum(EXPORT_TYPE_TAG, SceneExportType.class);
  }

  public void setExportType(SceneExportType exportType) {
    set(EXPORT_TYPE_TAG, exportType);
  }

  public SceneExportSceneFileSettings getSceneFileSettings() {
    return (SceneExportSceneFileSettings)getClientServerObject(SCENE_FILE_SETTINGS_TAG);
  }


  public SceneExportHardcopySettings getHardcopySettings() {
    return (SceneExportHardcopySettings)getClientServerObject(HARDCOPY_SETTINGS_TAG);
  }

  @Override
  public Collection<Object> getChildren() {
    ArrayList<Object> objects = new ArrayList<>(super.getChildren());
    // Reads the type once per branch; a type matching neither constant adds no child.
    if( getExportType() == SceneExportType.SCENE_FILE ) objects.add(getSceneFileSettings());
    else if( getExportType() == SceneExportType.HARDCOPY ) objects.add(getHardcopySettings());
    return objects;
  }

  @Override
  public boolean isEmpty() { return false; }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Children are matched by identity, with hardcopy settings checked before scene-file settings;
    // anything else falls back to the superclass wording.
    if(child == getHardcopySettings()) {
      j = j + "getHardcopySettings()";
    } else if(child == getSceneFileSettings()) {
      j = j + "getSceneFileSettings()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  @Internal
  public boolean containsApplicableType(Collection<NamedObject> objects) {
    // True if at least one element is a Scene; an empty collection gives false.
    return objects.stream().anyMatch(Scene.class::isInstance);
  }

  @Internal
  public void export(Collection<NamedObject> objects, File path, String baseFilename,
          String postfix, double time, int iteration) {
    // Objects that are not scenes are skipped without notice, and scenes are exported in the
    // collection's iteration order; an empty collection writes nothing.
    objects
      .stream()
      .filter(Scene.class::isInstance)
      .map(Scene.class::cast)
      .forEach(scene -> exportScene(scene, path, baseFilename, postfix, time, iteration));
  }

  private void exportScene(Scene scene, File path, String  baseFilename,
          String postfix, double time, int iteration) {
    // The type is read again for each scene; a value matching neither branch writes nothing.
    SceneExportType type = getExportType();
    if( type == SceneExportType.HARDCOPY ) {
      SceneExportHardcopySettings settings = getHardcopySettings();
      // The extension comes from the format, so a TIFF setting yields a name ending in "tif".
      String filename = ExportUtils.getOutputFilename(scene, path, baseFilename, postfix, settings.getFileFormat().getExtension());
      int width, height;
      // FIXED gives every scene the same size; otherwise each scene uses its own hardcopy output
      // size, so sizes can differ between scenes.
      if( settings.getResolutionMode() == SceneExportHardcopyResolutionMode.FIXED ) {
        width = settings.getResolution().getWidth();
        height = settings.getResolution().getHeight();
      } else {
        width = scene.getSceneUpdate().getHardcopyProperties().getOutputWidth();
        height = scene.getSceneUpdate().getHardcopyProperties().getOutputHeight();
      }
      // Anti-aliasing and transparent-background flags are taken from the settings; time and
      // iteration are not used for images.
      scene.getViewObjectRenderer().printToFile(filename, 1, width, height, settings.getAntiAliasing(), settings.getTransparentBackground());
    } else if ( type == SceneExportType.SCENE_FILE ) {
      SceneExportSceneFileSettings settings = getSceneFileSettings();
      String filename = ExportUtils.getOutputFilename(scene, path, baseFilename, postfix, SCE_EXTENSION);
      // Iteration and time are written into the scene file together with the append, compression,
      // title and description settings.
      scene.writeSceneFile(filename, iteration, time,
              settings.getAppend(), settings.getCompressionLevel(), settings.getTitle(), settings.getDescription());
    }
  }
}
