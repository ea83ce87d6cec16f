/*
 * Holds the settings for automatic table extraction and file export: two switches, an output
 * directory and a filename tag. Each value lives under one of the public tag constants, so other
 * code can read the same keys directly. Property indices 2 to 5 fix their order in the sheet.
 */
package star.common;

import java.io.File;

import star.base.neo.ClientServerObjectKey;
import star.coremodule.beaninfo.ServerFileEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Update",
        hint = "Table auto extract/export settings")
public class TableUpdate extends StarUpdate
{
  /**
   * The getters and setters share these keys, so renaming one changes where the stored value is
   * found.
   */
  public final static String AUTO_EXTRACT_TAG = "AutoExtract";
  public final static String SAVE_TO_FILE_TAG = "SaveToFile";
  public final static String BASE_FILENAME_TAG = "BaseFilename";
  public final static String FILE_PATH_TAG = "FilePath";

  public TableUpdate(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Auto Extract", hint = "Activate automatic " +
          "extraction", index = 2)
  public boolean getAutoExtract()
  {
    return getBoolean(AUTO_EXTRACT_TAG);
  }

  public void setAutoExtract(boolean s)
  {
    set(AUTO_EXTRACT_TAG, s);
  }

  /**
   * Export is described as following extraction, so this switch is meant alongside getAutoExtract.
   */
  @StarBeanProperty(display = "Save To File", hint = "Enable automatic " +
          "exports after extracting", index = 3)
  public boolean getSaveToFile()
  {
    return getBoolean(SAVE_TO_FILE_TAG);
  }

  public void setSaveToFile(boolean s)
  {
    set(SAVE_TO_FILE_TAG, s);
  }

  /**
   * The editor lets the user choose only directories, not files, and in save rather than open
   * mode.
   */
  @StarBeanProperty(display = "Output Directory",
                    hint = "Path to save .csv files on the file system",
                    editor = ServerFileEditor.class,
                    booleanValues = { @StarBeanProperty.BooleanValue(key = "files",
                                                    value = false),
                                      @StarBeanProperty.BooleanValue(key = "directories",
                                                    value = true),
                                      @StarBeanProperty.BooleanValue(key = "open",
                                                    value = false)
                    },
                    index = 4)
  public File getFilePath()
  {
    return getFile(FILE_PATH_TAG);
  }

  public void setFilePath(File f)
  {
    set(FILE_PATH_TAG, f);
  }

  /**
   * Stores the path string under the same key as the File overload, so getFilePath reads either
   * form back as a File.
   */
  public void setFilePath(String filepath)
  {
    set(FILE_PATH_TAG, filepath);
  }

  /**
   * Shown as a one-line text field; the tag is joined to the base filename of exported files.
   */
  @StarBeanProperty(display = "Base Filename Append Tag", hint = "Tag to " +
          "append to the base filename",
          booleanValues = @StarBeanProperty.BooleanValue(key = "oneline", value = true),
          index = 5)
  public String getBaseFilename()
  {
    return getString(BASE_FILENAME_TAG);
  }

  public void setBaseFilename(String base)
  {
    set(BASE_FILENAME_TAG, base);
  }
}
