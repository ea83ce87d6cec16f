package star.base.neo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * An implementation of javax.swing.filechooser.FileFilter that filters for a set of file extensions
 * or a provided description.
 * 
 * Will recognize a "," separated list of extensions.
 * 
 * 
 */
public class NeoExtensionFilenameFilter extends FileFilter {

  String extensions[];
  String description = null;

  /**
   * Single extension filename filter
   * 
   * @param ext a file extension
   */
  public NeoExtensionFilenameFilter(String ext) {
    this(new String[] { ext });
  }

  /**
   * Single extension filename filter and its corresponding description.
   * 
   * @param ext a file extension
   * @param desc the filter description
   */
  public NeoExtensionFilenameFilter(String ext, String desc) {
    this(new String[] { ext }, desc);
  }

  /**
   * Filters with a set of file extensions.
   * 
   * @param exts a list of file extensions.
   */
  public NeoExtensionFilenameFilter(String exts[]) {
    this(exts, null);
  }

  /**
   * Filters with a set of file extensions with a corresponding description.
   * 
   * @param exts a list of file extensions.
   * @param desc the description for these extensions
   */
  public NeoExtensionFilenameFilter(String exts[], String desc) {
    // The first pass sizes the array as one entry per string plus one per comma. For example,
    // {"sim, SIMH", "csv"} gives 3.
    int ne = 0;
    for (int i = 0; i < exts.length; i++) {
      int nc = 0;
      for (int j = 0; j < exts[i].length(); j++)
        if (exts[i].charAt(j) == ',') {
          nc++;
        }
      ne += (1 + nc);
    }

    this.extensions = new String[ne];
    ne = 0;
    for (int i = 0; i < exts.length; i++) {
      // Lowercases, then splits on a comma and any whitespace after it. For example, "sim, SIMH"
      // becomes "sim" and "simh".
      String e[] = exts[i].toLowerCase().split(",\\s*");
      for (int j = 0; j < e.length; j++) {
        this.extensions[ne++] = e[j];
      }
    }
    this.description = desc;
  }

  /**
   * Checks whether the specified file matches any of the filter extensions or is a directory.
   * 
   * @param f the file to check
   * @return true if the file matches any extension or is a directory.
   */
  public boolean accept(File f) {
    // Directories are always accepted so the chooser can still navigate into them.
    if (f.isDirectory()) {
      return true;
    }
    String extension = NeoFileUtils.getExtension(f);
    if (extension != null) {
      for (int i = 0; i < extensions.length; i++) {
        if (extension.equals(extensions[i])) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Gets the description of the extensions. If a description has not been specified, then it is
   * built from the extension list.
   * 
   * @return a description of this extension filter.
   */
  @Override
  public String getDescription() {
    if (description == null)
      return "(" + buildDescription() + ")";
    return description;
  }

  /**
   * Sets the description for the extensions
   * 
   * @param _description the new file description
   */
  public void setDescription(String _description) {
    description = _description;
  }

  /**
   * Gets the file extensions for this filter.
   * 
   * @return a list of file extensions for this filter.
   */
  public String[] getExtensions() {
    // Returns the internal array itself, so changing its elements changes what the filter accepts.
    return extensions;
  }

  /**
   * Builds a description from the extensions.
   * 
   * @return a description built from the extensions.
   */
  public String buildDescription() {
    String temp = "";
    for (int i = 0; i < extensions.length; i++) {
      if (i < extensions.length - 1) {
        temp = temp + "*." + extensions[i] + " , ";
      } else {
        temp = temp + "*." + extensions[i];
      }
    }
    return temp;
  }
}
