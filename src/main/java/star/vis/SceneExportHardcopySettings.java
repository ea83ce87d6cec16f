/*
 * Holds the hardcopy export options as tagged properties: file format, resolution mode,
 * anti-aliasing and transparent background, plus a resolution child object. The resolution child
 * appears in the tree only in FIXED mode, and isEmpty reports true in every other mode so the two
 * stay consistent. SceneExportSettings.exportScene reads all of these values when it writes an
 * image.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Hardcopy",
          hint = "Customize exported hardcopies")
public class SceneExportHardcopySettings extends ClientServerObject {
  private static final String FILE_FORMAT_TAG = "FileFormat";
  public static final String RESOLUTION_MODE_TAG = "ResolutionMode";
  private static final String TRANSPARENT_BACKGROUND_TAG = "TransparentBackground";
  private static final String ANTI_ALIASING_TAG = "AntiAliasing";
  private static final String RESOLUTION_TAG = "Resolution";

  public SceneExportHardcopySettings(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "File Format",
          hint = "File format of hardcopies")
  public SceneExportHardcopyFileFormat getFileFormat() { return getEnum(FILE_FORMAT_TAG, SceneExportHardcopyFileFormat.class); }

  public void setFileFormat(SceneExportHardcopyFileFormat format) { set(FILE_FORMAT_TAG, format); }

  @StarBeanProperty(display = "Resolution",
                    hint = "Override hardcopy resolution")
  public SceneExportHardcopyResolutionMode getResolutionMode() {
    return getEnum(RESOLUTION_MODE_TAG, SceneExportHardcopyResolutionMode.class);
  }

  public void setResolutionMode(SceneExportHardcopyResolutionMode mode) {
    set(RESOLUTION_MODE_TAG, mode);
  }

  @StarBeanProperty(display = "Anti-Aliasing",
                    hint = "Make use of anti-aliasing",
                    expert = true)
  public boolean getAntiAliasing() { return getBoolean(ANTI_ALIASING_TAG); }

  public void setAntiAliasing(boolean useAntiAliasing) { set(ANTI_ALIASING_TAG, useAntiAliasing); }

  @StarBeanProperty(display = "Transparent Background",
          hint = "Make the background of hardcopies transparent",
          expert = true)
  public boolean getTransparentBackground() { return getBoolean(TRANSPARENT_BACKGROUND_TAG); }

  public void setTransparentBackground(boolean transparentBackground) { set(TRANSPARENT_BACKGROUND_TAG, transparentBackground); }

  /**
   * Returned whatever the mode is; exportScene only reads it in FIXED mode.
   */
  public ExportHardcopyResolution getResolution() {
    return (ExportHardcopyResolution)getClientServerObject(RESOLUTION_TAG);
  }

  @Override
  public Collection<Object> getChildren() {
    // Starts from a copy of the superclass children and appends the resolution child only in FIXED
    // mode.
    ArrayList<Object> objects = new ArrayList<>(super.getChildren());
    if( getResolutionMode() == SceneExportHardcopyResolutionMode.FIXED ) objects.add(getResolution());
    return objects;
  }

  @Override
  public boolean isEmpty() {
    // Empty exactly when the mode is not FIXED, which is the same condition under which
    // getChildren leaves out the resolution child.
    return getResolutionMode() != SceneExportHardcopyResolutionMode.FIXED;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Matches the resolution child by identity and yields "<symbol>.getResolution()". For any
    // other child the prefix is dropped and the superclass text is returned instead.
    String j = asJournalSymbol() + ".";
    if(child == getResolution()) {
      j = j + "getResolution()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

}
