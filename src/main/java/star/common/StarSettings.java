/*
 * Keeps the user's environment preferences as keyed string properties through the inherited
 * getProperty and putProperty helpers, and exposes them as typed getters and setters that a bean
 * editor shows through their annotations. One shared instance is built lazily by getSingleton. Its
 * constructor prepares the server-configuration store, loads the saved settings, applies a remote
 * host named by a system property, and registers an observer so each later Simulation gets debug
 * flags and stored unit defaults. List-like values are held as separator-joined strings that the
 * add and set methods trim, deduplicate and cap. Remote shell objects, material and library paths,
 * unit defaults, lookup tables and server configurations each have a small conversion layer
 * between the stored string and a live object.
 */
package star.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import star.annotation.Internal;
import star.base.neo.BaseSettings;
import star.base.neo.IntVector;
import star.base.neo.NeoClient;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSessionLocator;
import star.base.neo.NeoSubject;
import star.common.ui.DecimalDisplayFormatEditor;
import star.common.ui.InfoWarningErrorTools;
import star.coremodule.ApplicationConfig;
import star.coremodule.ApplicationManager;
import star.coremodule.RootObjectsChangedNotifier;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.resourceclient.ui.JobManagerKeyEditor;
import star.vis.ColorMap;

/**
 * Settings bean whose annotated getters are listed by display name. Each value lives in the
 * inherited property store under one of the key constants below. Boolean setters pass putProperty
 * the same default their getter reads with, so a getter and its setter must keep that default in
 * step.
 */
@StarBean(display="Environment", hint="${Branding.STAR_CCM_PRODUCT_NAME} Settings")
public class StarSettings extends BaseSettings
{
  /**
   * Attached to every RemoteShellSettings object that getGenericRemoteShellSettings returns. When
   * that object reports a change, the notification argument is cast back and stored, so edits to
   * the returned copy are persisted. The cast requires the observable to pass the settings object
   * itself as the argument.
   */
  private class GenericRemoteShellSettingsObserver extends NeoObserver
  {
    StarSettings _settings;
    public GenericRemoteShellSettingsObserver(StarSettings settings)
    { _settings = settings; }

    /**
     * Runs on each modification of an observed copy and rewrites the whole serialized value, not
     * just the changed field.
     */
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      _settings.setGenericRemoteShellSettings(
        (RemoteShellSettings) arg
      );
    }
  }

  /**
   * Server-side counterpart of the generic observer: it writes modified ServerRemoteShellSettings
   * copies back under their own key.
   */
  private class ServerRemoteShellSettingsObserver extends NeoObserver
  {
    StarSettings _settings;
    public ServerRemoteShellSettingsObserver(StarSettings settings)
    { _settings = settings; }

    @Override
    public void update(NeoSubject subject, Object arg)
    {
      _settings.setServerRemoteShellSettings(
        (ServerRemoteShellSettings) arg
      );
    }
  }

  /**
   * Both observers are created in the constructor before loadSettings runs. Each settings copy
   * handed out by the getters registers one of these single shared instances instead of a new
   * observer.
   */
  private GenericRemoteShellSettingsObserver _genericRemoteShellSettingsObserver = null;
  private ServerRemoteShellSettingsObserver _serverRemoteShellSettingsObserver = null;

  /**
   * Assigned only inside the synchronized getSingleton, after the constructor has finished.
   */
  private static StarSettings _singleton = null;
  /**
   * Shared by the background threads of setMatlDbPath and setQPLibPath, so only one of them walks
   * the root objects at a time.
   */
  private final Object rootUpdateLock = new Object();

  private static final String SETTINGS_FILE_NAME =
    "settings.props";

  private static final String SETTINGS_FILE_HEADER =
    " Simcenter STAR-CCM+ User Environment Settings";

  private static final String RECENT_FILES =
    "RecentFiles";

  private static final String COLOR_HISTORY =
    "ColorHistory";

  /**
   * Joins the recent GDF import list and the recent template file list. Recent hosts use commas
   * and connection URLs use a pipe instead.
   */
  public static final String RECENT_FILES_SEPARATOR =
    ";";

  private static final String MAX_RECENT_FILES =
    "MaxRecentFiles";

  private static final String MAX_RECENT_GDF_IMPORTS =
    "MaxRecentGdfImports";

  private static final String RECENT_MACROS =
    "RecentMacros";

  private static final String RECENT_MDX_MACROS =
      "RecentMdxMacros";

  private static final String RECENT_VOLUME_MESH_IMPORTS =
      "RecentVolumeMeshImports";

  private static final String RECENT_SURFACE_MESH_IMPORTS =
      "RecentSurfaceMeshImports";

  private static final String RECENT_CAD_IMPORTS =
      "RecentCadImports";

  private static final String RECENT_CAE_IMPORTS =
      "RecentCaeImports";

  private static final String RECENT_GDF_IMPORTS =
    "RecentGdfImports";

  private static final String RECENT_HOSTS =
    "RecentHosts";

  private static final String JOB_MANAGER_JSON_TREE = "JobManagerJsonTree";

  public static final String JOBMANAGER_CONNECTION_URLS = "JobManagerConnectionURLs";


  /**
   * The order of steps matters. First-run checks come before anything is read. The server
   * configuration file is built and written only when its first-run check returns false and the
   * XML file is absent from the config directory. The shell observers must exist before any getter
   * can hand out settings copies. initializeRemoteServer runs after loadSettings, so its values
   * are the last ones put.
   */
  private StarSettings()
  {
    checkFirstRun(getFileName());
    if(!checkFirstRun(getServerConfigFileName())) {
      File configFile = getSavedServerConfigurationsFile();
      if(!configFile.exists()) {
        // Migrates from the older properties or serialized formats when one of them is present.
        // Otherwise _serverConfigs stays null and saveServerConfigurations writes nothing.
        updateServerConfigurations();
        saveServerConfigurations();
      }
    }
    _genericRemoteShellSettingsObserver = new GenericRemoteShellSettingsObserver(this);
    _serverRemoteShellSettingsObserver = new ServerRemoteShellSettingsObserver(this);
    loadSettings();
    initializeRemoteServer();
    // From here on, each root object added to the application is passed to initialize if it is a
    // Simulation.
    ApplicationManager.getSingleton().addRootObjectsChangedObserver(new RootObjectObserver());
  }

  /**
   * Locks on the class, so concurrent first calls build exactly one instance. ParallelSettings and
   * LicenseSettings are touched right after it, so those singletons exist whenever this one does.
   */
  public synchronized static StarSettings getSingleton()
  {
    if(null == _singleton) {
      _singleton = new StarSettings();
      ParallelSettings.getSingleton();
      LicenseSettings.getSingleton();
    }

    return _singleton;
  }

  @Override
  public final String getFileName()
  {
    return SETTINGS_FILE_NAME;
  }

  @Override
  protected String getComment()
  {
    return SETTINGS_FILE_HEADER;
  }

  /**
   * Client verbosity and the session-locator debug flag are applied to every simulation passed in.
   * Unit defaults are applied only when the session path is the empty string, and each default is
   * skipped when its stored string is empty. User units are created first so that preferred-unit
   * names, applied last and looked up by name, can refer to them.
   */
  public void initialize(Simulation s)
  {
    NeoClient.setVerbose(isClientServerMessagesEnabled());
    NeoSessionLocator.getSingleton().setDebug(isDebugSessionLocator());
    if (isDebugSessionLocator()) {
      s.setSessionLocatorDebug(true);
    }

    if (s.getSessionPath().equals("")) {
      String userUnits = getDefaultUserUnits();
      if (!userUnits.equals("")) {
        createDefaultUserUnits(s, userUnits);
      }
      String prefSystem = getDefaultPreferredUnitsSystem();
      if (!prefSystem.equals("")) {
        applyDefaultPreferredUnitsSystem(s, prefSystem);
      }
      String prefUnits = getDefaultPreferredUnits();
      if (!prefUnits.equals("")) {
        applyDefaultPreferredUnits(s, prefUnits);
      }
    }
  }

  /**
   * Static, so it holds no outer instance and reaches the settings through getSingleton at
   * notification time. Root objects other than Simulation are ignored.
   */
  private static class RootObjectObserver extends RootObjectsChangedNotifier.NotifierReceiver
  {
    @Override
    protected void rootObjectAdded(RootObject o)
    {
      if (o instanceof Simulation) {
        StarSettings.getSingleton().initialize((Simulation) o);
      }
    }
  }

  /**
   * The recent-item accessors below store the raw string as given, without splitting or validating
   * it. An absent key reads as the empty string.
   */
  public String getRecentFiles()
  {
    return getProperty(RECENT_FILES, "");
  }

  public void setRecentFiles(String s)
  {
    putProperty(RECENT_FILES, s);
  }

  public String getCustomColorHistory()
  {
    return getProperty(COLOR_HISTORY, "");
  }

  public void setCustomColorHistory(String s)
  {
    putProperty(COLOR_HISTORY, s);
  }

  /**
   * Uses the macro class name itself as the property key, so it shares one key space with the
   * named constants in this class.
   */
  public String getFavoriteMacro(String macroClassName)
  {
    return getProperty(macroClassName, "");
  }

  public void setFavoriteMacro(String macroClassName, String s)
  {
    putProperty(macroClassName, s);
  }

  public String getRecentVolumeMeshImports()
  {
    return getProperty(RECENT_VOLUME_MESH_IMPORTS, "");
  }

  public void setRecentVolumeMeshImports(String s)
  {
    putProperty(RECENT_VOLUME_MESH_IMPORTS, s);
  }

  public String getRecentSurfaceMeshImports()
  {
    return getProperty(RECENT_SURFACE_MESH_IMPORTS, "");
  }

  public void setRecentSurfaceMeshImports(String s)
  {
    putProperty(RECENT_SURFACE_MESH_IMPORTS, s);
  }

  public String getRecentCadImports()
  {
    return getProperty(RECENT_CAD_IMPORTS, "");
  }

  public void setRecentCadImports(String s)
  {
    putProperty(RECENT_CAD_IMPORTS, s);
  }

  public String getRecentCaeImports()
  {
    return getProperty(RECENT_CAE_IMPORTS, "");
  }

  public void setRecentCaeImports(String s)
  {
    putProperty(RECENT_CAE_IMPORTS, s);
  }

  public String getRecentMacros()
  {
    return getProperty(RECENT_MACROS, "");
  }

  public void setRecentMacros(String s)
  {
    putProperty(RECENT_MACROS, s);
  }

  public String getRecentMdxMacros()
  {
    return getProperty(RECENT_MDX_MACROS, "");
  }

  public void setRecentMdxMacros(String s)
  {
    putProperty(RECENT_MDX_MACROS, s);
  }

  /**
   * Defaults to 5 when unset. It also caps the old hosts kept by addRecentHost and, read through a
   * method reference, the recent template files.
   */
  @StarBeanProperty(display="Max Recent Files",
    hint="Maximum number of files to list on the File Recent menu")
  public int getMaxRecentFiles()
  {
    return getProperty(MAX_RECENT_FILES, 5);
  }

  public void setMaxRecentFiles(int i)
  {
    putProperty(MAX_RECENT_FILES, i);
  }

  /**
   * Separate cap for addRecentGdfImports. It also defaults to 5.
   */
  public int getMaxRecentGdfImports()
  {
    return getProperty(MAX_RECENT_GDF_IMPORTS, 5);
  }

  public void setMaxRecentGdfImports(int i)
  {
    putProperty(MAX_RECENT_GDF_IMPORTS, i);
  }

  public String getRecentGdfImports()
  {
    return getProperty(RECENT_GDF_IMPORTS, "");
  }

  public void setRecentGdfImports(String s)
  {
    // Cleans up the string entered in the settings panel.
    // Trims off all redundant white-space and removes any empty entries between separators.
    String imports = "";
    // For example, " a.gdf ; ;b.gdf " becomes "a.gdf;b.gdf": the blank middle entry is dropped and
    // no separator is left at either end.
    for(String i : s.trim().split(RECENT_FILES_SEPARATOR)) {
      String in = i.trim();
      if(!in.equals("")) {
        if(!imports.equals(""))
          imports += RECENT_FILES_SEPARATOR;
        imports += in;
      }
    }

    putProperty(RECENT_GDF_IMPORTS, imports);
  }

  /**
   * New entries go to the front, and the list is cut to getMaxRecentGdfImports. Each kept entry is
   * followed by ";", so the stored string ends with a separator. split drops trailing empty
   * pieces, so the next read still works. Example: stored "a;b", cap 2, add "c". That gives
   * "c;a;b", which splits into 3 pieces; 2 are kept and "c;a;" is stored. With a cap of zero or
   * below the loop never runs, and the empty string is stored.
   */
  public void addRecentGdfImports(String s)
  {
    // Add the new import to the front of the recent import list
    s = s.trim();
    if (s.length() > 0)
    {
      // get the recent import list
      String recentGdfImports = getRecentGdfImports().trim();
      // Entries are compared trimmed and ignoring case. A duplicate returns at once, leaving the
      // list and its order unchanged; it isn't moved to the front.
      String[] imports = recentGdfImports.split(";");

      for (int i = 0; i != imports.length; ++i)
      {
        if (s.equalsIgnoreCase(imports[i].trim()))
        {
          // already exists, nothing to do
          return;
        }
      }

      String newImports = s;
      // Splitting an empty string still yields one empty piece. The string test inside therefore
      // decides whether old entries are appended, which keeps "c" from becoming "c;".
      if (imports.length > 0)
      {
        // add the import to the front the list
        if (!recentGdfImports.equals(""))
        {
          newImports += ";" + recentGdfImports;
        }
      }

      // copy only the maximum number of recent imports
      String newImportsMax = "";
      String [] importsMax = newImports.split(";");
      int imax = 0;
      if (importsMax.length < getMaxRecentGdfImports()) {
        imax = importsMax.length;
      } else {
        imax = getMaxRecentGdfImports();
      }

      for(int i = 0; i < imax; i++) {
        String newImport = importsMax[i];
        newImportsMax += newImport + ";";
      }
      newImports = newImportsMax;
      putProperty(RECENT_GDF_IMPORTS, newImports);
    }
  }

  @StarBeanProperty(display="Recent Hosts",
    hint="Comma-separated list of host names to query for running servers")
  public String getRecentHosts()
  {
    return getProperty(RECENT_HOSTS, "");
  }

  public void setRecentHosts(String s)
  {
    // Cleans up the string entered in the settings panel.
    // Trims off all redundant white-space and removes any empty entries between commas.
    String hosts = "";
    // Example: " h1 , ,h2 " is stored as "h1,h2". Empty pieces between commas and surrounding
    // blanks are discarded.
    for(String h : s.trim().split(",")) {
      String hn = h.trim();
      if(!hn.equals("")) {
        if(!hosts.equals(""))
          hosts += ",";
        hosts += hn;
      }
    }

    putProperty(RECENT_HOSTS, hosts);
  }

  /**
   * Blank input is ignored. A host already present, compared trimmed and ignoring case, leaves the
   * list as it is. Otherwise the host is placed first, and up to getMaxRecentFiles old entries
   * follow it in their stored order.
   */
  public void addRecentHost(String s)
  {
    // Add the new host to the front of the recent host list
    s = s.trim();
    if (s.length() > 0)
    {
      // get the recent host list
      String recentHosts = getRecentHosts().trim();
      String[] hosts = recentHosts.split(",");

      for (int i = 0; i != hosts.length; ++i)
      {
        if (s.equalsIgnoreCase(hosts[i].trim()))
        {
          // already exists, nothing to do
          return;
        }
      }

      String newHosts = s;

      // copy only the maximum number of recent files
      for (int i = 0, nh = recentHosts.isEmpty() ? 0 : Math.min(hosts.length, getMaxRecentFiles()); i < nh; i++)
      {
        newHosts += "," + hosts[i];
      }

      putProperty(RECENT_HOSTS, newHosts);
    }
  }

  /**
   * Converts between a separator-joined string and a list of File, building each entry with
   * File::new and writing it back with File::toString.
   */
  private static final ListConverter<File> FILE_LIST_CONVERTER =
      new ListConverter<File>(RECENT_FILES_SEPARATOR, File::new, File::toString,
                              ArrayList::new);

  private static final String NodeAutoExpandEnabled = "NodeAutoExpandEnabled";
  private static final String IMPORT_MESH_DIAGNOSTICS = "ImportMeshDiagnostics";
  private static final String IMPORT_OPEN_SCENE = "ImportOpenScene";

  /**
   * Get access to remember recently inserted template files for the given application configuration.
   *
   * @param config the configuration providing storage key
   * @return remembered files, or {@code null} if the key was null
   */
  public RecentItems<File> getRecentTemplateFiles(ApplicationConfig config)
  {
    // Returns null when the configuration has no storage key.
    RecentItems<File> files = null;
    String key = config.getRecentTemplatesKey();
    if (key != null) {
      // Each call builds a new view over the same key, so views for one configuration read and
      // write the same stored list. The cap is passed as a reference to getMaxRecentFiles, not as
      // the value it has now.
      BaseSettings.ListProperty<File> property =
          new BaseSettings.ListProperty<>(key, FILE_LIST_CONVERTER);
      files = new RecentItemsImpl<>(StarSettings.this::getMaxRecentFiles,
                                    property);
    }
    return files;
  }

  @StarBeanProperty(index=5, display="Enable Node Auto-Expansion", hint="Enable automated expansion of commonly used nodes.")
  public boolean isNodeAutoExpandEnabled()
  {
    return getProperty(NodeAutoExpandEnabled, false);
  }

  public void setNodeAutoExpandEnabled(boolean enabled)
  {
    // Passes the same false default the getter uses.
    putProperty(NodeAutoExpandEnabled, enabled, false);
  }

  @StarBeanProperty(display="Run Mesh Diagnostics After Importing Mesh",
      hint="Run mesh diagnostics after importing mesh files")
  public boolean getImportMeshDiagnostics()
  {
    return getProperty(IMPORT_MESH_DIAGNOSTICS, true);
  }

  public void setImportMeshDiagnostics(boolean b)
  {
    putProperty(IMPORT_MESH_DIAGNOSTICS, b, true);
  }

  @StarBeanProperty(display="Open Scene After Importing Mesh",
      hint="Open scene after importing mesh files")
  public boolean getImportOpenScene()
  {
    return getProperty(IMPORT_OPEN_SCENE, true);
  }

  public void setImportOpenScene(boolean b)
  {
    putProperty(IMPORT_OPEN_SCENE, b, true);
  }

  /**
   * Its serialized form is the fallback when no value is stored. It is also the value written over
   * the stored one when a remote shell is given on the command line.
   */
  private static final RemoteShellSettings GENERIC_REMOTESHELL_SETTINGS_DEFAULT = new RemoteShellSettings();

  /**
   * Static, so the command-line check runs once per process, not once per instance.
   */
  private static boolean _testGenericRshCommandLineOption = true;

  private static final String KEY_GENERIC_REMOTE_SHELL =
    "GenericRemoteShell";

  @StarBeanProperty(display="Generic Remote Process Launch Command",
                    hint="Command used to launch remote servers from the client," +
                        " and optionally to launch processes within a server (MPI," +
                        " Co-Simulation, etc)",
                    editor=RemoteShellSettingsEditor.class)
  public RemoteShellSettings getGenericRemoteShellSettings()
  {
    // On the first call only, a non-empty command-line shell resets the stored value to the
    // default, replacing whatever the settings file held. The flag is cleared whether or not a
    // reset happened.
    if(_testGenericRshCommandLineOption) {
      if(!RemoteShellSettings.getCommandLineSpecifiedRsh().isEmpty()) {
        setGenericRemoteShellSettings(GENERIC_REMOTESHELL_SETTINGS_DEFAULT);
      }
      _testGenericRshCommandLineOption = false;
    }
    // Each call parses the stored string into a new object, so callers get an independent copy.
    // Changes reach storage only through the observer attached below, or through the setter.
    NeoProperty props =
      NeoProperty.fromString(
        getProperty(
          KEY_GENERIC_REMOTE_SHELL,
          GENERIC_REMOTESHELL_SETTINGS_DEFAULT.toProperties().toString()
        )
      );
    RemoteShellSettings settings = new RemoteShellSettings(props);
    settings.getModifiedObservable().addObserver(_genericRemoteShellSettingsObserver);
    return settings;
  }

  public void setGenericRemoteShellSettings(RemoteShellSettings v) {
    // Stores the object's properties in their string form, the same form NeoProperty.fromString
    // parses in the getter.
    putProperty(KEY_GENERIC_REMOTE_SHELL, v.toProperties().toString());
  }

  private static final ServerRemoteShellSettings SERVER_REMOTESHELL_SETTINGS_DEFAULT = new ServerRemoteShellSettings();

  private static boolean _testServerRshCommandLineOption = true;

  private static final String KEY_SERVER_REMOTE_SHELL =
    "ServerRemoteShell";

  @StarBeanProperty(display="Server Remote Process Launch Command",
                    hint="Command used to launch remote processes from servers (MPI Processes, Co-Simulations, Proxies...",
                    editor=ServerRemoteShellSettingsEditor.class)
  public ServerRemoteShellSettings getServerRemoteShellSettings()
  {
    // Same one-time command-line reset as the generic shell, tracked by its own static flag and
    // key.
    if(_testServerRshCommandLineOption) {
      if(!ServerRemoteShellSettings.getCommandLineSpecifiedRsh().isEmpty()) {
        setServerRemoteShellSettings(SERVER_REMOTESHELL_SETTINGS_DEFAULT);
      }
      _testServerRshCommandLineOption = false;
    }
    NeoProperty cmd =
      NeoProperty.fromString(
        getProperty(
          KEY_SERVER_REMOTE_SHELL,
          SERVER_REMOTESHELL_SETTINGS_DEFAULT.toProperties().toString()
         )
      );
    // A new copy on every call, wired to the server observer so edits to it are written back.
    ServerRemoteShellSettings settings = new ServerRemoteShellSettings(cmd);
    settings.getModifiedObservable().addObserver(_serverRemoteShellSettingsObserver);
    return settings;

  }

  public void setServerRemoteShellSettings(ServerRemoteShellSettings v) {
    putProperty(KEY_SERVER_REMOTE_SHELL, v.toProperties().toString());
  }

  private static final String HTML_BROWSER_COMMAND =
    "HtmlBrowserCommand";

  private static final String RssFeedEnabled =
    "RssFeedEnabled";

  private static final String RssFeedUrl =
    "RssFeedUrl";

  private static final String MATL_DB_PATH =
    "MatlDbPath";

  private static final String QP_LIB_PATH =
      "QPLibPath";

  private static final String REPAIR_SOURCE_TARGET_COLOR_INDICES =
      "RepairSourceTargetColorIndices";

  private static final String REPAIR_SMART_SELECT_VALUES =
      "RepairSmartSelectValues";

  private static final String REPAIR_FACES_TO_SHOW_ON_STARTUP =
      "RepairFacesToShowOnStartUp";

  private static final String REGIONS_DND_TASKPANE_ORDERING =
      "DNDTaskPaneOrder";

  private static final String PARTS_DND_TASKPANE_ORDERING =
      "PartsDNDTaskPaneOrder";

  private static final String CUSTOM_ICONS_DIRECTORY =
      "CustomIconsDirectory";

  private static final String DEFAULT_MACRO =
      "DefaultMacroEnabled";

  private static final String AutoBatchDisconnectEnabled =
    "AutoBatchDisconnectEnabled";

  private static final String INVALID_CELL_REMOVER_DEFAULTS =
    "InvalidCellRemoverDefaults";

  public static final String DECIMAL_DISPLAY_FORMAT_TYPE =
    "DecimalDisplayFormatType";

  public static final String CUSTOM_DECIMAL_DISPLAY_FORMAT =
    "CustomDecimalDisplayFormat";

  private static final String UNITS_TAG =
      "Units";

  private static final String UNITS_NAME_TAG =
      "Name";

  private static final String UNITS_DESC_TAG =
      "Desc";

  private static final String UNITS_FACTOR_TAG =
      "F";

  private static final String UNITS_OFFSET_TAG =
      "O";

  private static final String UNITS_DIM_TAG =
      "Dim";

  private static final String DEFAULT_PREFERRED_UNITS_SYSTEM =
      "DefaultPreferredUnitsSystem";

  private static final String DEFAULT_PREFERRED_UNITS =
    "DefaultPreferredUnits";

  private static final String DEFAULT_USER_UNITS =
    "DefaultUserUnits";

  @StarBeanProperty(index=10, display="HTML Browser Command", hint="Command to start a web browser")
  public String getHtmlBrowserCommand()
  {
    return getProperty(HTML_BROWSER_COMMAND, "");
  }

  public void setHtmlBrowserCommand(String s)
  {
    putProperty(HTML_BROWSER_COMMAND, s);
  }

  public boolean isRssFeedEnabled()
  {
    return getProperty(RssFeedEnabled, false);
  }

  public void setRssFeedEnabled(boolean enabled)
  {
    putProperty(RssFeedEnabled, enabled, false);
  }

  public String getRssFeedUrl()
  {
    // Falls back to a built-in feed address when no URL has been stored.
    return getProperty(RssFeedUrl, "http://www.news-feed.example/news/rss/rss.xml");
  }

  public void setRssFeedUrl(String s)
  {
    putProperty(RssFeedUrl, s);
  }

  @StarBeanProperty(display="Material Database Load Path", hint="Semi-colon separated list of paths where to load material databases from")
  public String getMatlDbPath()
  {
    return getProperty(MATL_DB_PATH, "");
  }

  /**
   * The value is stored before the method returns, but managers are updated later on a new thread,
   * so callers can't rely on them being current once this returns. Root objects added after the
   * thread has run aren't touched here.
   */
  public void setMatlDbPath(final String s)
  {
    putProperty(MATL_DB_PATH, s);
    // The path managers of all root objects are updated in a separate thread.
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        // Threads started by quick repeated calls run one at a time. Each reads the stored value
        // rather than its own argument, so the last thread to run applies the latest path.
        synchronized (rootUpdateLock) {
          // Apply the value stored now, so the managers end in step with the setting.
          String current = getMatlDbPath();
          for(RootObject root : ApplicationManager.getSingleton().getAllRootObjects()) {
            Iterator it = root.getManagerManager().getObjects().iterator();
            while(it.hasNext()) {
              Object o = it.next();
              // Matched by type, so every manager of this type in a root object's manager list
              // gets the path.
              if(o instanceof MaterialDataBasePathManager) {
                MaterialDataBasePathManager mgr = (MaterialDataBasePathManager) o;
                mgr.setPath(current);
              }
            }
          }
        }
      }
    });
    thread.start();
  }

  @StarBeanProperty(display="Electronics Cooling Library Load Path", hint="Semi-colon separated list of paths where to load quickpart libraries from")
  public String getQPLibPath()
  {
    return getProperty(QP_LIB_PATH, "");
  }

  /**
   * Same pattern as setMatlDbPath: the value is stored first, then pushed on a new thread to each
   * library path manager of every root object.
   */
  public void setQPLibPath(final String s)
  {
    putProperty(QP_LIB_PATH, s);
    // The path managers of all root objects are updated in a separate thread.
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        // Shares rootUpdateLock with the material path updater, so the two kinds of update don't
        // interleave.
        synchronized (rootUpdateLock) {
          // Apply the value stored now, so the managers end in step with the setting.
          String current = getQPLibPath();
          for(RootObject root : ApplicationManager.getSingleton().getAllRootObjects()) {
            Iterator it = root.getManagerManager().getObjects().iterator();
            while(it.hasNext()) {
              Object o = it.next();
              if(o instanceof EcoolQuickPartLibraryPathManager) {
                EcoolQuickPartLibraryPathManager mgr = (EcoolQuickPartLibraryPathManager) o;
                mgr.setPath(current);
              }
            }
          }
        }
      }
    });
    thread.start();
  }

  public NeoProperty getRepairSourceTargetColorIndices()
  {
    // An unset key reads as "{ }", which parses to an empty property. The caller gets a newly
    // parsed object, so changes to it are kept only when passed to the matching setter.
    String restored = getProperty(REPAIR_SOURCE_TARGET_COLOR_INDICES, "{ }");
    return NeoProperty.fromString(restored);
  }

  /**
   * Stores the property's string form, which the getter parses back with NeoProperty.fromString.
   */
  public void setRepairSourceTargetColorIndices(NeoProperty prop)
  {
    String toSave = prop.toString();
    putProperty(REPAIR_SOURCE_TARGET_COLOR_INDICES, toSave);
  }

  public NeoProperty getRepairSmartSelectValues()
  {
    String restored = getProperty(REPAIR_SMART_SELECT_VALUES, "{ }");
    return NeoProperty.fromString(restored);
  }

  public void setRepairSmartSelectValues(NeoProperty prop)
  {
    String toSave = prop.toString();
    putProperty(REPAIR_SMART_SELECT_VALUES, toSave);
  }

  public String getRepairFacesToShowOnStartUp()
  {
    return getProperty(REPAIR_FACES_TO_SHOW_ON_STARTUP, "");
  }

  public void setRepairFacesToShowOnStartUp(String s)
  {
    putProperty(REPAIR_FACES_TO_SHOW_ON_STARTUP, s);
  }

  public NeoProperty getRegionsDNDTaskPaneOrdering()
  {
    // Same "{ }" empty default and string round trip as the repair properties. The regions and
    // parts orderings are kept under separate keys.
    String restored = getProperty(REGIONS_DND_TASKPANE_ORDERING, "{ }");
    return NeoProperty.fromString(restored);
  }

  public NeoProperty getPartsDNDTaskPaneOrdering()
  {
    String restored = getProperty(PARTS_DND_TASKPANE_ORDERING, "{ }");
    return NeoProperty.fromString(restored);
  }

  public void setRegionsDNDTaskPaneOrdering(NeoProperty prop)
  {
    String toSave = prop.toString();
    putProperty(REGIONS_DND_TASKPANE_ORDERING, toSave);
  }

  public void setPartsDNDTaskPaneOrdering(NeoProperty prop)
  {
    String toSave = prop.toString();
    putProperty(PARTS_DND_TASKPANE_ORDERING, toSave);
  }

  @Deprecated
  public String getCustomIconsDirectory()
  {
    return getProperty(CUSTOM_ICONS_DIRECTORY, "");
  }

  @Deprecated
  public void setCustomIconsDirectory(String s)
  {
    putProperty(CUSTOM_ICONS_DIRECTORY, s);
  }

  @StarBeanProperty(display="Default Macros", hint="Save a default macro for interactive simulations")
  public boolean isDefaultMacroEnabled()
  {
    return getProperty(DEFAULT_MACRO, true);
  }

  public void setDefaultMacroEnabled(boolean enabled)
  {
    putProperty(DEFAULT_MACRO, enabled, true);
  }

  @StarBeanProperty(display="Auto-Disconnect Batch Simulations", hint="Automatically disconnect from completed batch simulations after 60 second timeout")
  public boolean isAutoBatchDisconnectEnabled()
  {
    return getProperty(AutoBatchDisconnectEnabled, true);
  }

  public void setAutoBatchDisconnectEnabled(boolean enabled)
  {
    putProperty(AutoBatchDisconnectEnabled, enabled, true);
  }

  public String getInvalidCellRemoverDefaults()
  {
    return getProperty(INVALID_CELL_REMOVER_DEFAULTS, "");
  }

  public void setInvalidCellRemoverDefaults(String s)
  {
    putProperty(INVALID_CELL_REMOVER_DEFAULTS, s);
  }

  @StarBeanProperty(display = "Decimal Display Format",
                    hint    = "The default display format for decimal numerical values.",
                    editor  = DecimalDisplayFormatEditor.class,
                    link    = DECIMAL_DISPLAY_FORMAT_TYPE)
  public DecimalDisplayFormatType getDecimalDisplayFormatType()
  {
    // An unset key reads as NONE. The link attribute ties this property to the decimal format
    // editor.
    return getProperty(DECIMAL_DISPLAY_FORMAT_TYPE, DecimalDisplayFormatType.class, DecimalDisplayFormatType.NONE);
  }
  public void setDecimalDisplayFormatType(DecimalDisplayFormatType type)
  {
    putProperty(DECIMAL_DISPLAY_FORMAT_TYPE, type);
  }
  public String getCustomDecimalDisplayFormat()
  {
    // The default is a Java format string: width 6 with 5 significant digits in general notation.
    return getProperty(CUSTOM_DECIMAL_DISPLAY_FORMAT, "%6.5g");
  }
  public void setCustomDecimalDisplayFormat(String format)
  {
    putProperty(CUSTOM_DECIMAL_DISPLAY_FORMAT, format);
  }

  /**
   * Restores user-defined units from the string written by saveDefaultUnits. A stored unit is
   * skipped when a unit with the same presentation name already exists, and that existing unit
   * isn't changed. The existing names are gathered once before the loop, so two stored entries
   * with the same new name both get created.
   */
  private void createDefaultUserUnits(Simulation sim, String us) {
    UnitsManager um = sim.get(UnitsManager.class);

    HashSet<String> existingUnits = new HashSet<>();
    for(Units u : um.getObjects()) {
      existingUnits.add(u.getPresentationName());
    }

    NeoProperty p = NeoProperty.fromString(us);
    // A string without the units tag, including one that has none of the tags, creates nothing.
    if(p.containsKey(UNITS_TAG)) {
      List<NeoProperty> v = p.getPropertiesVector(UNITS_TAG);
      for(NeoProperty up : v) {
        String name = up.getString(UNITS_NAME_TAG);
        if(!existingUnits.contains(name)) {
          UserUnits uu = um.createUnits();
          uu.setPresentationName(name);
          uu.setDescription(up.getString(UNITS_DESC_TAG));
          uu.setConversion(up.getDouble(UNITS_FACTOR_TAG));
          uu.setOffset(up.getDouble(UNITS_OFFSET_TAG));
          // The stored dimension list is rebuilt into an IntVector, the form saveDefaultUnits read
          // it from through getDimensionsVector.
          List<Integer> dims = up.getVector(UNITS_DIM_TAG);
          uu.setDimensionsVector(new IntVector(dims));
        }
      }
    }
  }

  /**
   * Selects the first option whose symbol equals the stored text. When nothing matches, the
   * current selection is left as it was.
   */
  private void applyDefaultPreferredUnitsSystem(Simulation sim, String sys) {
    UnitsManagerSystemOption opt = sim.get(UnitsManager.class).getSystemOption();
    int[] options = opt.getOptions();
    for(int i=0; i<options.length; ++i) {
      if(sys.equals(opt.getSymbol(options[i]))) {
        opt.setSelected(options[i]);
        break;
      }
    }
  }

  /**
   * Names are split on ";" and looked up one by one. Names that aren't found are skipped, and
   * units already marked preferred are never cleared. Example: "m;xyz" with no unit named xyz
   * marks only m.
   */
  private void applyDefaultPreferredUnits(Simulation sim, String s) {
    UnitsManager um = sim.get(UnitsManager.class);

    String names[] = s.split(";");
    for(int i=0; i<names.length; ++i) {
      Units u = um.hasObject(names[i]);
      if(u != null)
        u.setPreferred(true);
    }
  }

  /**
   * Writes the three defaults that initialize later applies to simulations with an empty session
   * path. When there are no user units the previous user-unit string is kept, but the preferred
   * list and the system symbol are always overwritten, even with an empty list.
   */
  public void saveDefaultUnits(UnitsManager um) {
    Vector<Hashtable<?,?>> userUnits = new Vector<>();
    StringBuilder sbPref = new StringBuilder();

    for(Units u : um.getObjects()) {
      if(u instanceof UserUnits) {
        NeoProperty p = new NeoProperty();
        p.put(UNITS_NAME_TAG, u.getPresentationName());
        p.put(UNITS_DESC_TAG, u.getDescription());
        p.put(UNITS_FACTOR_TAG, u.getConversion());
        p.put(UNITS_OFFSET_TAG, u.getOffset());
        p.put(UNITS_DIM_TAG, u.getDimensionsVector());
        // The Hashtable form lets the whole vector nest in one NeoProperty under the units tag,
        // where createDefaultUserUnits reads it back with getPropertiesVector.
        userUnits.add(p.getHashtable());
      }

      // Every unit is checked, not just user units, so built-in units marked preferred are saved
      // by name too.
      if(u.getPreferred()) {
        if(sbPref.length() > 0)
          sbPref.append(';');

        sbPref.append(u.getPresentationName());
      }
    }

    if(userUnits.size() > 0) {
      NeoProperty p = new NeoProperty();
      p.put(UNITS_TAG, userUnits);
      setDefaultUserUnits(p.toString());
    }

    setDefaultPreferredUnits(sbPref.toString());

    int option = um.getSystemOption().getSelected();
    setDefaultPreferredUnitsSystem(um.getSystemOption().getSymbol(option));
  }

  public String getDefaultPreferredUnitsSystem() {
    return getProperty(DEFAULT_PREFERRED_UNITS_SYSTEM, "");
  }

  public void setDefaultPreferredUnitsSystem(String s) {
    putProperty(DEFAULT_PREFERRED_UNITS_SYSTEM, s);
  }

  public String getDefaultPreferredUnits() {
    return getProperty(DEFAULT_PREFERRED_UNITS, "");
  }

  public void setDefaultPreferredUnits(String s) {
    putProperty(DEFAULT_PREFERRED_UNITS, s);
  }

  public String getDefaultUserUnits() {
    return getProperty(DEFAULT_USER_UNITS, "");
  }

  public void setDefaultUserUnits(String s) {
    putProperty(DEFAULT_USER_UNITS, s);
  }

  /**
   * Null means not loaded yet, or a failed load. The public accessors load it on demand.
   */
  private ServerConfigurations _serverConfigs = null;

  /**
   * The oldest of three formats: a serialized map, read only during migration and deleted
   * afterward.
   */
  private static final String OLD_SERVER_CONFIG_FILE_NAME =
    "serverConf.ser";

  /**
   * Intermediate properties-file format, read only during migration when its first-run check
   * succeeds.
   */
  private static final String SERVER_CONFIG_PROPS_FILE_NAME =
    "serverConf.properties";

  /**
   * The current store, kept under getConfigDir and read and written by ServerConfigurations.
   */
  private static final String SERVER_CONFIG_FILE_NAME =
    "serverConf.xml";

  /**
   * Stands in for the server executable path inside migrated commands.
   */
  private static final String SERVER_TOKEN = "<SERVER_CMD> ";

  /**
   * Ends with a space. replacePath quotes it before passing it to String.replaceAll, so it is
   * matched literally.
   */
  private static final String DEFAULT_START_SERVER_CMD =
    System.getProperty("star.serverCmd", "starccm+")+" ";

  private static final String REMOTE_SERVER_FLAG =
    "RemoteServerflag";

  /**
   * The "star.serverHost" system property, either "user@host" or just "host". Empty means none is
   * given.
   */
  private static final String DEFAULT_SERVER_USER_AT_HOST =
    System.getProperty("star.serverHost", "");

  private static final String REMOTE_HOST_KEY =
    "RemoteHostKey";

  private static final String REMOTE_USER_KEY =
    "RemoteUserKey";

  /**
   * Fallback returned by getPodLicPath while nothing has been stored.
   */
  private static final String DEFAULT_LIC_PATH =
    "1999@flex.license-server.example";

  private static final String POD_LIC_PATH =
    "PodLicPath";

  private static final String POD_KEY =
    "PodKey";

  private static final String GPGPU_USAGE =
    "GpgpuUsage";

  public static final String LOG_OUTPUT_TO_FILE =
      "LogOutputToFile";

  public static final String SHOW_INFO_WARNING_ERROR =
      "ShowStatusBarAlerts";

  public static final String SHOW_EXCEPTION_ICONS_DISPLAY_NAME =
      "Show Status Bar Alerts";

  public static final String SHOW_EXCEPTION_ICONS_HINT =
      "Show Exceptions As Icons On The Status Bar";

  public static final String SHOW_EXCEPTION_ICONS_LINK =
      "ShowInfoWarningError";

  public String getPodLicPath() {
    return getProperty(POD_LIC_PATH, DEFAULT_LIC_PATH);
  }

  public void setPodLicPath(String s) {
    putProperty(POD_LIC_PATH, s);
  }

  public String getPodKey() {
    return getProperty(POD_KEY, "");
  }

  public void setPodKey(String s) {
    putProperty(POD_KEY, s);
  }

  /**
   * Does nothing when the system property is empty, so the stored values are kept. The value is
   * split at its first '@'. "u@h" gives user "u" and host "h"; "h" gives an empty user and host
   * "h"; "a@b@c" gives user "a" and host "b@c". Any non-empty value also turns the remote server
   * flag on.
   */
  private void initializeRemoteServer() {
    if(!DEFAULT_SERVER_USER_AT_HOST.isEmpty()) {
      if(DEFAULT_SERVER_USER_AT_HOST.indexOf('@') != -1) {
        setRemoteUser(DEFAULT_SERVER_USER_AT_HOST.substring(0, DEFAULT_SERVER_USER_AT_HOST.indexOf('@')));
        setRemoteHost(DEFAULT_SERVER_USER_AT_HOST.substring(DEFAULT_SERVER_USER_AT_HOST.indexOf('@')+1));
      } else {
        setRemoteUser("");
        setRemoteHost(DEFAULT_SERVER_USER_AT_HOST);
      }

      setRemoteServerFlag(true);
    }
  }

  public boolean getRemoteServerFlag() {
    return getProperty(REMOTE_SERVER_FLAG, false);
  }

  public void setRemoteServerFlag(boolean flag) {
    putProperty(REMOTE_SERVER_FLAG, flag, false);
  }

  public String getRemoteHost() {
    return getProperty(REMOTE_HOST_KEY, "");
  }

  public void setRemoteHost(String s) {
    putProperty(REMOTE_HOST_KEY, s);
  }

  public String getRemoteUser() {
    return getProperty(REMOTE_USER_KEY, "");
  }

  public void setRemoteUser(String s) {
    putProperty(REMOTE_USER_KEY, s);
  }

  public String getDefaultGpgpuUsage() {
    return getProperty(GPGPU_USAGE, "");
  }

  public void setDefaultGpgpuUsage(String s) {
    putProperty(GPGPU_USAGE, s);
  }

  private String getServerConfigFileName() {
    return SERVER_CONFIG_FILE_NAME;
  }

  private File getSavedServerConfigurationsFile() {
    return new File(getConfigDir(), SERVER_CONFIG_FILE_NAME);
  }

  /**
   * An existing XML file is parsed; otherwise an empty store is created. Errors go to
   * NeoErrorManager, and the field keeps its earlier value, which may be null.
   */
  private synchronized void loadServerConfigurations() {
    FileInputStream is = null;
    try {

      File serverFile = getSavedServerConfigurationsFile();
      if(serverFile != null && serverFile.exists()) {
        _serverConfigs = new ServerConfigurations(serverFile);
      } else {
        _serverConfigs = new ServerConfigurations();
      }

    } catch(Exception e) {
      NeoErrorManager.getSingleton().notify(e);
    } finally {
      if(is != null) {
        try {
          is.close();
        } catch(IOException e1) { }
      }
    }
  }

  /**
   * Creates the config directory when needed, then rewrites the whole XML file. It writes nothing
   * while _serverConfigs is null. Errors are only printed.
   */
  private synchronized void saveServerConfigurations() {
    FileOutputStream os = null;
      try {
          File newServerFile = getSavedServerConfigurationsFile();
          if(newServerFile != null && _serverConfigs != null) {
              File dir = newServerFile.getParentFile();
              if(dir != null)
                  dir.mkdirs();
              _serverConfigs.write(newServerFile);
          }
      } catch(Exception e) {
          e.printStackTrace();
      } finally {
          if(os != null) {
              try {
                  os.close();
              } catch(IOException e1) { }
          }
      }
  }

  @SuppressWarnings("unchecked")
  private synchronized void updateServerConfigurations() {
    try {
        if(_serverConfigs == null) {
          if(checkFirstRun(SERVER_CONFIG_PROPS_FILE_NAME)) {
            Properties serverProps = new Properties();
            File serverPropsFile = new File(getConfigDir(), SERVER_CONFIG_PROPS_FILE_NAME);
            try (FileInputStream is = new FileInputStream(serverPropsFile)) {
              serverProps.load(is);
            }
            _serverConfigs = new ServerConfigurations(serverProps);
          } else if(checkFirstRun(OLD_SERVER_CONFIG_FILE_NAME)) {
            File oldConfigFile = new File(getConfigDir(), OLD_SERVER_CONFIG_FILE_NAME);
            File configFile = getSavedServerConfigurationsFile();
            if(oldConfigFile.exists() && !configFile.exists()) {
              Properties properties = new Properties();

              ObjectInputStream ois = new ObjectInputStream(new FileInputStream(oldConfigFile));
              // The old file holds a map from configuration name to command string. Each command
              // is rewritten by replacePath so that it uses the server token.
              HashMap<String, String> oldConfigs = (HashMap<String, String>) ois.readObject();
              for(String key : oldConfigs.keySet()) {
                properties.setProperty(key, replacePath(oldConfigs.get(key)));
              }
              ois.close();
              // Deleting the old file after conversion keeps later runs from migrating it again.
              oldConfigFile.delete();
              _serverConfigs = new ServerConfigurations(properties);
            }
          }
        }
    } catch (Exception e) {
      NeoErrorManager.getSingleton().notify(e);
    }
  }

  private String replacePath(String cmd) {
    // The first pattern is a regular expression that turns any absolute path ending in
    // "/starccm+ " into the token, so "/opt/a/bin/starccm+ -power" becomes "<SERVER_CMD> -power".
    // The default server command is then matched literally.
    return cmd.replaceAll("/\\S*/starccm\\+ ", SERVER_TOKEN).replaceAll(Pattern.quote(DEFAULT_START_SERVER_CMD), SERVER_TOKEN);
  }

  /**
   * A failed load leaves the field null, and an empty array is returned instead of null.
   */
  public String[] getSavedServerConfigurations() {
    if(_serverConfigs == null) {
      loadServerConfigurations();
    }
    if(_serverConfigs == null) {
      return new String[0];
    }

    return _serverConfigs.getNames();
  }

  /**
   * Loads or creates the store first, so adding an entry keeps the saved ones. The whole file is
   * rewritten on each call.
   */
  public void saveServerConfiguration(String name, ServerConfiguration config) {
    if(_serverConfigs == null) {
      loadServerConfigurations();
    }
    if(_serverConfigs == null) {
      _serverConfigs = new ServerConfigurations();
    }

    _serverConfigs.put(name, config);

    saveServerConfigurations();
  }

  /**
   * Loads or creates the store on demand. An empty store is created when loading fails, so the
   * lookup itself always has a store to query.
   */
  public ServerConfiguration loadServerConfiguration(String name) {
    if(_serverConfigs == null) {
      loadServerConfigurations();
    }
    if(_serverConfigs == null) {
      _serverConfigs = new ServerConfigurations();
    }

    return _serverConfigs.get(name);
  }

  @StarBeanProperty(display="Log Output Window to File", hint="Log Output Window to File")
  public boolean isLogOutputToFile() {
    return getProperty(LOG_OUTPUT_TO_FILE, false);
  }

  public void setLogOutputToFile(boolean enabled) {
    putProperty(LOG_OUTPUT_TO_FILE, enabled, false);
  }

  @StarBeanProperty(display=SHOW_EXCEPTION_ICONS_DISPLAY_NAME,
                    hint=SHOW_EXCEPTION_ICONS_HINT,
                    link=SHOW_EXCEPTION_ICONS_LINK)
  public boolean isShowInfoWarningError() {
    return getProperty(SHOW_INFO_WARNING_ERROR, false);
  }

  /**
   * Turning alerts off also turns off verbose status reporting. Turning them on leaves verbose
   * reporting as it was.
   */
  public void setShowInfoWarningError(boolean enabled) {
    putProperty(SHOW_INFO_WARNING_ERROR, enabled, false);
    InfoWarningErrorTools.setEnabled(enabled);
    if (!enabled) {
      setVerboseStatusReporting(false);
    }
  }

  /**
   * Static and never stored, so it starts false in each process and is shared by all instances.
   */
  private static boolean verboseStatusReporting = false;

  private static final String SPARSE_DIRECT_SOLVER_TMP_DIRECTORY =
    "SparseDirectSolverTmpDirectory";

  private static final String LOOKUP_TABLE_PROPERTIES =
      "LookupTableProperties";

  public boolean isVerboseStatusReporting()
  {
    return verboseStatusReporting;
  }

  public void setVerboseStatusReporting(boolean enabled)
  {
    verboseStatusReporting = enabled;
  }
  public String getSparseDirectSolverTmpDirectory() {
    return getProperty(SPARSE_DIRECT_SOLVER_TMP_DIRECTORY, "");
  }

  public void setSparseDirectSolverTmpDirectory(String s) {
    putProperty(SPARSE_DIRECT_SOLVER_TMP_DIRECTORY, s);
  }

  /**
   * newProps may be a wrapper with a LookupTables list or a single color map. A stored entry is
   * dropped when any new entry has the same name or an equal color map, and the new entries are
   * then appended. Example: stored [A, B] and new [B2] named B gives [A, B2].
   */
  public void setLookupTableProperties(NeoProperty newProps)
  {
    Vector<NeoProperty> newVector = getLookupTableVector(newProps);
    Vector<NeoProperty> vector = getLookupTableVector();
    if (!vector.isEmpty()){
      HashSet<NeoProperty> toRemove = new HashSet<NeoProperty>();
      for (NeoProperty prop : vector)
      {
        for (NeoProperty newProp : newVector){
          if (lookupTableNamesMatch(prop, newProp) || colorMapPropertiesMatch(prop, newProp)){
            toRemove.add(prop);
            break;
          }
        }
      }
      vector.removeAll(toRemove);
      vector.addAll(newVector);
    } else {
      vector = newVector;
    }
    NeoProperty props = new NeoProperty();
    props.put("LookupTables", vector);
    putProperty(LOOKUP_TABLE_PROPERTIES, props.toString());
  }

  /**
   * Matches by color map equality only, not by name. Each removal entry is used up by its first
   * match, so it removes at most one stored entry.
   */
  public void removeLookupTableProperties(NeoProperty removeProps)
  {
    Vector<NeoProperty> removeVector = getLookupTableVector(removeProps);
    Vector<NeoProperty> vector = getLookupTableVector();
    HashSet<NeoProperty> toRemove = new HashSet<NeoProperty>();
    for (NeoProperty prop : vector)
    {
      for (NeoProperty removeProp : removeVector){
        if (colorMapPropertiesMatch(prop, removeProp)){
          // The break right after this removal ends the inner for-each before it can step past the
          // change to removeVector.
          removeVector.remove(removeProp);
          toRemove.add(prop);
          break;
        }
      }
    }
    vector.removeAll(toRemove);
    NeoProperty props = new NeoProperty();
    props.put("LookupTables", vector);
    putProperty(LOOKUP_TABLE_PROPERTIES, props.toString());
  }

  public Vector<NeoProperty> getLookupTableVector()
  {
    return getLookupTableVector(getLookupTableProperties());
  }

  private NeoProperty getLookupTableProperties()
  {
    return NeoProperty.fromString(getProperty(LOOKUP_TABLE_PROPERTIES, ""));
  }

  /**
   * Accepts either a wrapper holding a LookupTables list or one bare color map. A bare map is kept
   * only if a ColorMap can be built from it and it has a Name key; anything else gives an empty
   * vector.
   */
  private Vector<NeoProperty> getLookupTableVector(NeoProperty props)
  {
    if (props.containsKey("LookupTables"))
      return props.getPropertiesVector("LookupTables");
    else {
      Vector<NeoProperty> vector = new Vector<NeoProperty>();
      try {
        ColorMap cMap = new ColorMap(props);
        if (cMap != null && props.containsKey("Name")){
          vector.add(props);
        }
      } catch (Exception e){
        //not a valid colormap, so return empty vector
      }
      return vector;
    }
  }

  /**
   * Two nulls count as a match. Any exception, such as failing to build a ColorMap from either
   * argument, counts as no match.
   */
  private boolean colorMapPropertiesMatch(NeoProperty prop1, NeoProperty prop2)
  {
    try {
      if (prop1 == null && prop2 == null)
        return true;
      ColorMap cMap1 = new ColorMap(prop1);
      ColorMap cMap2 = new ColorMap(prop2);
      return cMap1.equals(cMap2);
    } catch (Exception e){
      return false;
    }
  }

  /**
   * A missing Name, or either property being null, throws inside the try and counts as no match.
   */
  private boolean lookupTableNamesMatch(NeoProperty prop1, NeoProperty prop2)
  {
    try {
      return prop1.getString("Name").equals(prop2.getString("Name"));
    } catch (Exception e){
      return false;
    }
  }

  public static final String DEFAULT_JOB_MANAGER_KEY = "DefaultJobManagerKey";

  @StarBeanProperty(display="Default ${Branding.RT_JOB_MANAGER} Key",
                    hint="Default key consisting of Username and URL, identifying a user for a specific ${Branding.RT_JOB_MANAGER} URL.",
                    editor=JobManagerKeyEditor.class,
                    link = DEFAULT_JOB_MANAGER_KEY)
  public String getDefaultJobManagerKey() {
    return getProperty(DEFAULT_JOB_MANAGER_KEY, "");
  }

  public void setDefaultJobManagerKey(String value) {
    putProperty(DEFAULT_JOB_MANAGER_KEY, value);
  }

  @Internal
  public String getJobManagerTree() {
    return getProperty(JOB_MANAGER_JSON_TREE, "");
  }

  @Internal
  public void setJobManagerTree(String tree) {
    putProperty(JOB_MANAGER_JSON_TREE, tree);
  }

  private static final String[] EMPTY_CONNECTION_URLS = new String[0];

  /**
   * Joins URLs for storage, so a URL must not contain "|" or it will come back split in two.
   */
  private static final String CONNECTION_URL_SEPARATOR = "|";

  private static final String CONNECTION_URL_SPLIT_REGEX = "\\|";
  /**
   * The pipe is escaped because split takes a regular expression and a bare "|" would match the
   * empty string.
   */
  private static final Pattern CONNECTION_URL_PATTERN =
      Pattern.compile(CONNECTION_URL_SPLIT_REGEX);

  /**
   * Example: "a|b" returns ["a", "b"]. A blank or unset value returns the shared empty array, so
   * callers must not change its contents.
   */
  public String[] getJobManagerConnectionURLs() {
    String urls = getProperty(JOBMANAGER_CONNECTION_URLS, "");
    if (urls.isBlank()) {
      return EMPTY_CONNECTION_URLS;
    }

    return CONNECTION_URL_PATTERN.split(urls);
  }

  /**
   * Joins with the pipe separator. A null array makes String.join throw.
   */
  public void setJobManagerConnections(String[] connections) {
    setJobManagerConnectionURLs(String.join(CONNECTION_URL_SEPARATOR, connections));
  }

  private void setJobManagerConnectionURLs(String s) {
    putProperty(JOBMANAGER_CONNECTION_URLS, s);
  }

  private static final String HEED_POST_LAUNCH_COMMAND =
    "HeedsPostLaunchCommand";

  public static final String CLIENT_SERVER_MESSAGES =
      "ClientServerMessagesEnabled";

  private static final String USER_CLASSPATH =
    "UserClassPath";

  private static final String DEBUG_SESSION_LOCATOR =
    "DebugSessionLocator";

  private static final String SESSION_LOCATOR_ENABLED =
    "SessionLocatorEnabled";

  @StarBeanProperty(display="HEEDS|post Launch Command",
                    hint="Set HEEDS|post full path executable and license option if applicable")
  public String getHeedsPostLaunchCommand() {
    return getProperty(HEED_POST_LAUNCH_COMMAND, "");
  }

  public void setHeedsPostLaunchCommand(String newCommand) {
    // The command is trimmed before it is stored, so a null command throws here.
    putProperty(HEED_POST_LAUNCH_COMMAND, newCommand.trim());
  }

  @StarBeanProperty(display="Display Client-Server Messages",
                    hint="Show client-server messages in the output window",
                    expert=true)
  public boolean isClientServerMessagesEnabled() {
    return getProperty(CLIENT_SERVER_MESSAGES, false);
  }

  /**
   * Also takes effect at once on NeoClient. initialize applies the stored value to simulations
   * added later.
   */
  public void setClientServerMessagesEnabled(boolean enabled) {
    putProperty(CLIENT_SERVER_MESSAGES, enabled, false);
    NeoClient.setVerbose(enabled);
  }

  @StarBeanProperty(display="User Macro Classpath",
                    hint="Extra directories and jar files to use for compiling and running macros.\nEntries should be separated with semicolons (;) on Windows and colons (:) on other systems.",
                    expert=true)
  public String getUserClassPath() {
    return getProperty(USER_CLASSPATH, "");
  }

  /**
   * Split on File.pathSeparator and rebuilt with a separator after every entry. An empty entry, or
   * one already kept, is dropped. On ':' systems "a:b:a" is stored as "a:b:".
   */
  public void setUserClassPath(String p)
  {
    StringBuffer s = new StringBuffer();
    String [] usersClassPath = p.split(File.pathSeparator);
    for (int i = 0; i < usersClassPath.length; i++){
      // Both sides are wrapped in separators so an entry matches only whole entries. With s at
      // "ab:" and entry "a", ":ab:" doesn't contain ":a:", so "a" is kept.
      if(usersClassPath[i].length() > 0 && !(File.pathSeparator + s.toString())
          .contains(File.pathSeparator + usersClassPath[i] + File.pathSeparator)){
        s.append(usersClassPath[i]);
        s.append(File.pathSeparator);
      }
    }
    putProperty(USER_CLASSPATH, s.toString());
  }

  /**
   * Existing entries come first, then new ones, under the same rule as setUserClassPath.
   */
  public void appendUserClassPath(String p){
    StringBuffer s = new StringBuffer();
    String [] usersClassPath = p.split(File.pathSeparator);
    String [] curClassPath = getUserClassPath().split(File.pathSeparator);
    // Current entries go through the same duplicate check, so an existing stored path is cleaned
    // as a side effect.
    for (int i = 0; i < curClassPath.length; i++){
      if(curClassPath[i].length() > 0 && !(File.pathSeparator + s.toString())
          .contains(File.pathSeparator + curClassPath[i] + File.pathSeparator)){
        s.append(curClassPath[i]);
        s.append(File.pathSeparator);
      }
    }
    for (int i = 0; i < usersClassPath.length; i++){
      if (usersClassPath[i].length() > 0 && !(File.pathSeparator + s.toString())
          .contains(File.pathSeparator + usersClassPath[i] + File.pathSeparator)){
        s.append(usersClassPath[i]);
        s.append(File.pathSeparator);
      }
    }

    putProperty(USER_CLASSPATH, s.toString());
  }

  @StarBeanProperty(display="Server Locator Diagnostics",
                    hint="Enable Servers window network diagnostics output",
                    expert=true)
  public boolean isDebugSessionLocator() {
    return getProperty(DEBUG_SESSION_LOCATOR, false);
  }

  /**
   * The setting is stored and applied to the session locator and to every root object that exists
   * now. Simulations added later get it through initialize.
   */
  public void setDebugSessionLocator(boolean enabled) {
    putProperty(DEBUG_SESSION_LOCATOR, enabled, false);

    NeoSessionLocator.getSingleton().setDebug(enabled);

    for(RootObject root : ApplicationManager.getSingleton().getAllRootObjects()) {
      root.setSessionLocatorDebug(enabled);
    }
  }

  public boolean isSessionLocatorEnabled() {
    // Defaults to false. This is only a stored flag and has no side effects here.
    return getProperty(SESSION_LOCATOR_ENABLED, false);
  }

  public void setSessionLocatorEnabled(boolean b) {
    putProperty(SESSION_LOCATOR_ENABLED, b, false);
  }
}
