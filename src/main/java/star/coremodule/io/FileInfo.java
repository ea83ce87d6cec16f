package star.coremodule.io;

/**
 * A {@link FileInfo} provides information about a typed file.
 */
public interface FileInfo {

  /**
   * @return The typed file extension that this type supports.
   */
  String getExtension();

  /**
   * @return A user presentable description of the typed file extension supported by this class.
   */
  String getDescription();


  /**
   * Returns the icon resource associated with this file type; instances built by create never
   * return null here.
   */
  String getIconResource();

  /**
   * Factory method
   * 
   * @param extension
   *          The typed file extension that this type supports. Must not be null.
   * @param description
   *          A user presentable description of the typed file extension supported by this class. Must not be null.
   * @param iconResource
   *          An icon suitable to associate with this filetype. Must not be null.
   * @return A new instance of {@link FileInfo}
   */
  static FileInfo create(String extension, String description, String iconResource) {
    // The implementation rejects a null argument with a NullPointerException, so a created
    // FileInfo never returns null from any getter.
    return new FileInfoImpl(extension, description, iconResource);
  }
}
