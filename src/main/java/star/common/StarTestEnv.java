package star.common;

import java.io.File;
import java.io.IOException;

/**
 * This class centralizes various environment related variables and
 * provides an easy method to reuse these variables outside of the
 * macro environment.
 *
 */
public class StarTestEnv {

  private static final String fs = File.separator;
  /**
   * Created on the first getSingleton call. The system properties are read only then, so later
   * changes to startest.home or startest.module are not seen by the fields.
   */
  private static StarTestEnv singleton = null;
  private String startestHome; // To reference testing $STARTESTHOME
  private String startestModule; // To identify the module/feature being tested
  private String resolvePath = ""; // Used to locate data directory
  private String startestWorkPath; // To remember where to dump files
  private String baselinesDirName = "baselines";

  private StarTestEnv () {

    this.startestHome = get("startest.home");
    this.startestModule = get("startest.module");
    if(startestHome != null)
    {
      File startestDirFile = new File(startestHome);
      String startestDirName = startestDirFile.getName();
      // When the home directory is not named "startest", its name prefixes the baselines
      // directory. For example, a home of ".../mytest" gives "mytestbaselines".
      if(!startestDirName.equals("startest"))
      {
        baselinesDirName = startestDirName + baselinesDirName;
      }
    }
  }

  private String get (String env) {
    return System.getProperty(env);
  }

  /**
   * Some macros need to know where they where loaded from in order to
   * resolve relative path information to support the use cascading
   * calls. As such, this variable should be set by macro. The default
   * is an empty string.
   *
   * @return resolve path
   */
  public String getResolvePath () {
    return this.resolvePath;
  }

  public void setResolvePath (String path) {
    resolvePath = path;
  }

  public static StarTestEnv getSingleton () {
    if (singleton == null) {
      singleton = new StarTestEnv();
    }
    return singleton;
  }

  @Deprecated
  public String getStartestHome () {
    return this.startestHome;
  }

  public String getModule () {
    return this.startestModule;
  }

  public void setModule (String s) {
    this.startestModule = s;
  }

  /**
   * This method attempts to locate the data home directory. It checks
   * the custom data home, then locations relative to the resolve path,
   * then locations relative to the startest home.
   *
   * In order to support all launching configurations an attempt is
   * made via relative access using report directory as the anchor.
   * This assumes that the report directory is the result of a test
   * result directory structure which is deep enough from the local
   * filesystem root.
   *
   * @return directory containing data information
   */
  protected String getDataHome () {

    // Check for custom data home
    String customDataHome = System.getProperty("startest.data.home");
    // The custom data home is used only when both it and the module are set. The layout is
    // <custom>/<module>/data.
    if(customDataHome != null && getModule() != null)
    {
      try
      {
        // An IOException from getCanonicalPath is swallowed, so the search falls through to the
        // remaining locations.
        File f = new File(customDataHome + fs + getModule() + fs + "data");
        if(f.isDirectory())
        {
          return f.getCanonicalPath();
        }
      }
      catch(IOException e)
      {

      }
    }

    if (resolvePath != null && resolvePath.length() > 0) {
      // The module name is the last element of the resolve path. For example, "/x/y/foo" gives
      // "foo".
      String module = new File(resolvePath).getName();
      String localPath = resolvePath + "/../../../data";
      File localData = new File(localPath);
      if (localData.isDirectory()) {
        return localData.getAbsolutePath();
      }
      String startestdataPath = resolvePath + "/../../../../../startestdata/" + module + "/data";
      File startestdata = new File(startestdataPath);
      if (startestdata.isDirectory()) {
        return startestdata.getAbsolutePath();
      }
      String startutorialsdataPath = resolvePath + "/../../../../../startutorialsdata/" + module + "/data";
      File startutorialsdata = new File(startutorialsdataPath);
      if (startutorialsdata.isDirectory()) {
        return startutorialsdata.getAbsolutePath();
      }
    }

    // This checks the property as it is now, but the paths below are built from the home value
    // cached at construction.
    if (System.getProperty("startest.home") != null) {
      File localData = new File(getStartestHome() + fs + getModule()
        + fs + "data");
      if (localData.isDirectory()) {
        try {
          return localData.getCanonicalPath();
        } catch (Exception e) {
          return localData.getAbsolutePath();
        }
      }
      // startutorialsdata is tried only when startutorials.home is set, and it takes precedence
      // over startestdata.
      if (System.getProperty("startutorials.home") != null) {
        File startutorialsdata = new File(getStartestHome() + fs + ".." + fs + "startutorialsdata" + fs + getModule() + fs + "data");
        if (startutorialsdata.isDirectory()) {
          try {
            return startutorialsdata.getCanonicalPath();
          } catch (Exception e) {
            return startutorialsdata.getAbsolutePath();
          }
        }
      }
      File startestdata = new File(getStartestHome() + fs + ".." + fs + "startestdata" + fs + getModule() + fs + "data");
      if (startestdata.isDirectory()) {
        try {
          return startestdata.getCanonicalPath();
        } catch (Exception e) {
          return startestdata.getAbsolutePath();
        }
      }
    }
    // resolve path
    if (resolvePath != null && resolvePath.length() > 0) {
      if (new File(resolvePath + "/../../../data").isDirectory()) {
        // The returned path keeps its ".." segments and is not normalized.
        return (resolvePath + "/../../../data");
      }
    }
    {
      // Error, nothing exists.
      String module = "MODULE";
      String path = "";
      if (getModule() != null) {
        module = getModule();
      }

      if (getResolvePath() != null){
        path = getResolvePath() + "/";
      }

      // The message lists only the resolve-path candidates. "MODULE" stands in when no module is
      // set.
      throw new RuntimeException ( "Unable to find data path.  " +
                                   "One of the following data path " +
                                   "must exists relative to the java " +
                                   "macro:\n" +
                                   "(1)  " + path + "../../../data\n" +
                                   "(2)  " +
                                   path + "../../../../../startestdata/" + module + "/data\n" +
                                   "(3)  " +
                                   path + "../../../../../startutorialsdata/" + module + "/data\n" );
    }
  }

  /**
   * Falls back to the canonical resolve path, or to "." if canonicalization throws.
   */
  public String getWorkPath () {
    if (startestWorkPath != null) {
      return startestWorkPath;
    } else {
      File tmpDir = new File(getResolvePath());
      try {
        return tmpDir.getCanonicalPath();
      } catch (Throwable e) {
        return ".";
      }
    }
  }

  public void setWorkPath (String workPath) {
    this.startestWorkPath = workPath;
  }
}
