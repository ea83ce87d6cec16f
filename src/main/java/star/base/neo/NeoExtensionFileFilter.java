/*
 * Accepts a file only when the extension NeoFileUtils.getExtension reports for it exactly equals
 * one of the stored extensions; directories get no special treatment here.
 */
package star.base.neo;

import java.io.File;
import java.io.FileFilter;

public class NeoExtensionFileFilter implements FileFilter {
  private String[] _extensions;

  public NeoExtensionFileFilter(String[] extensions) {
    this._extensions = extensions;
  }

  public NeoExtensionFileFilter(String extension) {
    this._extensions = new String[1];
    this._extensions[0] = extension;
  }

  public boolean accept(File f) {
    String extension = NeoFileUtils.getExtension(f);
    // A file with no extension is always rejected, and matching is case-sensitive with no
    // trimming, so "TXT" does not match "txt".
    if (extension != null) {
      for (int i = 0; i < _extensions.length; i++) {
        if (extension.equals(_extensions[i])) {
          return true;
        }
      }
    }
    return false;
  }
}
