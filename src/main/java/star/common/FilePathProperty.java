package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A property holding a file path and its file type, operation and path type.
 */
@StarBean(display = "File Path Property",
  hint = "A file path property")
public class FilePathProperty
  extends ClientServerObject
{
  public FilePathProperty(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * setFilePath writes "" under FilePath before the new path, so the stored value always changes,
   * even when the same path is set again.
   */
  private static final String FILEPATH_TAG = "FilePath";
  private static final String FILEPATH_PARAMETER_TAG = "Parameter";
  private static final String FILE_TYPE_TAG = "FileType";
  private static final String FILE_OPERATION_TAG = "FileOperation";
  private static final String PATH_TYPE_TAG = "PathType";
  private static final String DIRECTORY_TAG = "Directory";

  /**
   * @return the absolute file path associated with this object.
   */
  public String getFilePath()
  {
    return getString(FilePathProperty.FILEPATH_TAG);
  }

  /**
   * @param filePath the file path to set for this object.
   */
  public void setFilePath(String filePath)
  {
    set(FilePathProperty.FILEPATH_TAG, "");
    set(FilePathProperty.FILEPATH_TAG, filePath);
  }

  /**
   * @param filePath the global parameter to set for this file.
   */
  public void setParameter(FilePathGlobalParameter filePath)
  {
    set(FilePathProperty.FILEPATH_PARAMETER_TAG, filePath);
  }

  /**
   * Retrieve the global parameter object associated with this property.
   * @return The global parameter object.
   */
  @Internal
  public FilePathGlobalParameter getParameter()
  {
    // Only a FilePathGlobalParameter may be stored under the Parameter tag; anything else fails
    // this cast.
    return (FilePathGlobalParameter)getClientServerObject(FilePathProperty.
        FILEPATH_PARAMETER_TAG);
  }

  /**
   * @return the file type associated with this object.
   */
  public FileType getFileType()
  {
    return getEnum(FilePathProperty.FILE_TYPE_TAG, FileType.class);
  }

  /**
   * @param fileType the file type to set for this object.
   */
  public void setFileType(FileType fileType)
  {
    set(FilePathProperty.FILE_TYPE_TAG, fileType);
  }

  /**
   * @return the file operation associated with this object.
   */
  public FileOperation getFileOperation()
  {
    return getEnum(FilePathProperty.FILE_OPERATION_TAG, FileOperation.class);
  }

  /**
   * @param fileOperation the file operation to set for this object.
   */
  public void setFileOperation(FileOperation fileOperation)
  {
    set(FilePathProperty.FILE_OPERATION_TAG, fileOperation);
  }

  /**
   * This class has no setter for the path type; it is read only.
   */
  public PathType getPathType()
  {
    return getEnum(PATH_TYPE_TAG, PathType.class);
  }

  /**
   * @return if the associated filepath is a directory or a file.
   */
  public boolean isDirectory()
  {
    // This class has no setter for the directory flag either.
    return getBoolean(FilePathProperty.DIRECTORY_TAG);
  }

}
