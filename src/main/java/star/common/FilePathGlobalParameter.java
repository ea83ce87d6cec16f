/*
 * Holds one file path as a named object, stored under the FilePath tag from either a String or a
 * File and read back as a File, and builds text that refers to the parameter by name.
 */
package star.common;

import java.io.File;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.coremodule.beaninfo.ServerFileEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A global parameter containing a file path.
 */
@Internal
@StarBean(display = "File Global Parameter", hint = "A File Global Parameter",
  visualId = "ParameterIcon")
public class FilePathGlobalParameter
  extends NamedObject
{
  /**
   * Argument 1 is the prefix and argument 2 the name, so "$" with a parameter named inlet gives
   * "${inlet}".
   */
  public static final String REFERENCE_STRING_FORMAT = "%1$s{%2$s}";

  public FilePathGlobalParameter(ClientServerObjectKey key)
  {
    super(key);
  }

  private static final String FILE_PATH_TAG = "FilePath";

  /**
   * This setter and the File overload both write FILE_PATH_TAG, so either value is read back
   * through getFilePath.
   */
  public void setFilePath(String text)
  {
    set(FilePathGlobalParameter.FILE_PATH_TAG, text);
  }

  @StarBeanProperty(display = "File", hint = "File",
    booleanValues =
    {
        @StarBeanProperty.BooleanValue(key = "files", value = true),
        @StarBeanProperty.BooleanValue(key = "directories", value = false),
        @StarBeanProperty.BooleanValue(key = "open", value = true),
    @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)}
  , editor = ServerFileEditor.class)
  public File getFilePath()
  {
    return getFile(FILE_PATH_TAG);
  }

  public void setFilePath(File path)
  {
    set(FilePathGlobalParameter.FILE_PATH_TAG, path);
  }

  /**
   * @return a reference string that can be put into an expression, macro or
   *     elsewhere to reference this global parameter
   */
  public String getReferenceString()
  {
    // Uses the presentation name, so renaming the parameter changes its reference string.
    return String.format(REFERENCE_STRING_FORMAT, "$",
            getPresentationName());
  }
}
