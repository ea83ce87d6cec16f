/*
 * Holds the optional scene-file export settings: compression level, append flag, title and
 * description. Each value is stored on the client-server object under its own private tag, and
 * read and written through the get and set calls keyed by that tag. The deprecated boolean
 * compress pair works only through the compression level.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * SceneFileProperties represent a group of optional fields that can be 
 * written to a scene file on export.
 */
@StarBean(display="Scene File", hint="Settings to configure exported scene files")
public class SceneFileProperties extends ClientServerObject {
  
  public SceneFileProperties(ClientServerObjectKey key) {
    super(key);
  }
  
  /**
   * These strings are the keys the values are stored under, so a getter and its setter must use
   * the same tag.
   */
  private static final String COMPRESSION_LEVEL_TAG = "CompressionLevel";
  private static final String APPEND_TAG = "Append";
  private static final String TITLE_TAG = "Title";
  private static final String DESCRIPTION_TAG = "Description";
  
  @StarBeanProperty(display="Compression", 
          hint="Choose a compression level. Lossy options may not preserve certain elements (e.g. mesh lines).")
  public SceneFileCompressionLevel getCompressionLevel() {
    return getEnum(COMPRESSION_LEVEL_TAG, SceneFileCompressionLevel.class);
  }
  
  public void setCompressionLevel(SceneFileCompressionLevel level) {
    set(COMPRESSION_LEVEL_TAG, level);
  }

  @Deprecated
  public boolean getCompress() {
    // Any level other than OFF reads as compressed, so a lossy level also returns true.
    return getCompressionLevel() != SceneFileCompressionLevel.OFF;
  }
  
  @Deprecated
  public void setCompress(boolean v) {
    // Passing true always selects LOSSLESS, so calling setCompress(true) after a lossy level was
    // chosen replaces it with LOSSLESS.
    setCompressionLevel(v ? SceneFileCompressionLevel.LOSSLESS : SceneFileCompressionLevel.OFF);
  }
  
  @StarBeanProperty(display="Append", hint="If checked, then append all iteration exports to the same file.  Else create multiple files for each iteration.")
  public boolean getAppend() {
    return getBoolean(APPEND_TAG);
  }
  
  public void setAppend(boolean v) {
    set(APPEND_TAG, v);
  }
  
  @StarBeanProperty(display="Title", hint="A title for the scene export.")
  public String getTitle() {
    return getString(TITLE_TAG);
  }
  public void setTitle(String v) {
    set(TITLE_TAG, v);
  }
  
  @StarBeanProperty(display="Description", hint="A description for the scene export.")
  public String getDescription() {
    return getString(DESCRIPTION_TAG);
  }
  public void setDescription(String v) {
    set(DESCRIPTION_TAG, v);
  }
}
