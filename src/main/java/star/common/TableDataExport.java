package star.common;

import java.io.File;

import star.annotation.Internal;

/**
 * Interface for a table data object that can be exported to an external text
 * file (CSV etc.)
 */
public interface TableDataExport
{
  /**
   * Value returned by the default exportToClientFileSystem. Exports go to the server file system
   * unless an implementation overrides it.
   */
  @Internal
  public static final boolean USE_CLIENT_FILE_SYSTEM_DEFAULT = false;
    
  /**
   * Export the table to the specified file in the supplied format.
   * @param file File where the data should be exported.
   * @param format Format of the output file.
   */
  public void export(File file, String format);

  /**
   * Internal method for STAR to determine if the method export(...)
   * should export to the file that is not necessarily writable on the
   * server file system, but it is writable on the client file system.
   * Should default to false unless specified otherwise.
   * @return True if the export method should use client file system.
   */
  @Internal
  default public boolean exportToClientFileSystem() {
    return USE_CLIENT_FILE_SYSTEM_DEFAULT;
  }
}
