package star.base.neo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads classes from a script's class directory and from user specified paths.
 * 
 */
public class NeoDynamicClassLoader extends URLClassLoader {

  /**
   * Constructor loads the specified class directory and the provided user specified paths
   * 
   * @param userClassPath list of absolute paths separated by the platform path separator
   * @param parent Dynamic loading of a class requires a classLoader for reference to
   *          existing library
   * @throws MalformedURLException
   */
  public NeoDynamicClassLoader(NeoScriptFile script, String userClassPath, ClassLoader parent) throws java.net.MalformedURLException {
    // getUrls runs before the superclass exists, so it has to stay static.
    super(getUrls(script, userClassPath), parent);
  }

  /**
   * Gets the paths to include on the class load path
   */
  static URL[] getUrls(NeoScriptFile script, String userClassPath) throws java.net.MalformedURLException {
    // Get the classpath
    URL[] result;
    // An empty path yields only the class directory; a null path throws NullPointerException.
    if (userClassPath.length() > 0) {
      // Trailing empty entries are dropped by split; an empty inner entry resolves to the working
      // directory.
      String[] s = userClassPath.split(File.pathSeparator);
      // One extra slot for the class directory: "a.jar:lib" on Unix gives three URLs.
      result = new URL[1 + s.length];
      result[0] = script.getClassDirectory().toURI().toURL();
      for (int i = 0; i < s.length; i++) {
        result[i + 1] = new File(s[i]).toURI().toURL();
      }
    } else {
      result = new URL[] { script.getClassDirectory().toURI().toURL() };
    }
    
    // The script's class directory always comes first
    result[0] = script.getClassDirectory().toURI().toURL();
    
    return result;
  }

}
