/*
 * Acts as the client-side handle for a server session's top-level object. It finds or creates that
 * object on a server connection, restores or saves session files, and exposes managers, paths and
 * flags by sending named commands and reading server properties. Construction registers three
 * server-message observers whose callbacks are relayed to local observables, so save, restore and
 * batch completion reach local listeners; disconnect removes them and finishes the observables.
 * The first restore that finds the object unregistered adds it to its application and starts the
 * drawable session. Some server values are cached after the first query, and transaction listeners
 * switch server transaction updates on and off.
 */
package star.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoObservable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoOperationNotifier;
import star.base.neo.NeoProperty;
import star.base.neo.NeoServerPathArg;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.NeoSystemOut;
import star.base.neo.RemoteFileBrowser;
import star.base.neo.SerializableEnum;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.base.neo.ServerProcess;
import star.coremodule.Application;
import star.coremodule.ApplicationManager;
import star.coremodule.ApplicationMode;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.RemoteFile;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.ActiveConnectionManager;
import star.resourceclient.ResourceManagerConnection;
import star.vis.scenegraph.DrawableSession;

public abstract class RootObject extends ClientServerObject
{
  /**
   * Created by initializeVisSocket and reset to null when that setup throws an Error, so the null
   * check there allows a later retry.
   */
  protected DrawableSession _drawableSession = null;

  /**
   * Only the presence of the property is tested, so any value, including false, makes this return
   * true.
   */
  public static boolean isHeadless()
  {
    return System.getProperty("java.awt.headless") != null;
  }

  /**
   * The ordinal of each constant equals its value (0, 1, 2), which getConnectionMode relies on
   * when it indexes values() with the server's number.
   */
  public static enum ConnectionMode implements Localizable,SerializableEnum
  {
    @StarField("No Connections")      NoConnections   (0),
    @StarField("Default")             Default    (1),
    @StarField("Collaboration")       Collaboration   (2);

    private final int value;
    private final String presentationName;

    ConnectionMode(int value)
    {
      this.value = value;
      presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue()
    {
      return value;
    }

    @Override
    public String getPresentationName()
    {
      return presentationName;
    }
  }

  /**
   * Filled lazily by getConnectionMode and overwritten by setConnectionMode, so after the first
   * query the server is not asked again.
   */
  private ConnectionMode _cachedConnectionMode = null;

  private static final String RESTORE_COMPLETE_MESSAGE = "RestoreComplete";
  private static final String SAVE_COMPLETE_MESSAGE = "SaveComplete";
  private static final String BATCH_COMPLETE_MESSAGE = "BatchComplete";
  /**
   * Command names and property keys sent to or read from the server; the key strings must match
   * what the server side expects.
   */
  private static final String TRANSACTION_UPDATE_COMMAND = "RootObject.SetTransactionUpdates";
  private static final String TRANSACTION_UPDATE_ENABLE_KEY = "Enable";
  private static final String ROOT_OBJECT_KEY = "RootObject";
  private static final String IS_VALID_COMMAND = "RootObject.IsValid";
  private static final String IS_VALID_RESPONSE = "isValid";
  private static final String ADD_LOG_ENTRY_COMMAND = "RootObject.AddLogEntry";
  private static final String LOG_ENTRY_KEY = "Entry";
  private static final String DYNAMIC_QUERY_UPDATES_ENABLED_CMD = "DynamicQueryResult.UpdatesEnabled";
  private static final String ENABLE_DYNAMIC_QUERY_UPDATES_CMD = "DynamicQueryResult.EnableUpdates";
  private static final String ENABLE_CACHE_TRANSACTION_CMD = "TransactionObservable.EnableCacheTransaction";
  private static final String VALUE_KEY = "Value";
  private static final String RELEASE_NUMBER_KEY = "ReleaseNumber";
  private static final String RESTORE_RELEASE_NUMBER_KEY = "RestoreReleaseNumber";
  private static final String ACCESS_CONTROL_POLICY = "AccessControlPolicy";

  /**
   * Runs once when the class loads: it optionally loads a native library named by the star.opengl
   * system property, and outside headless mode it makes Swing tooltips and popup menus heavyweight
   * windows.
   */
  static
  {
    // Any Throwable from the library load or the Swing calls is swallowed, so class loading
    // continues even if the library path is bad.
    try
    {
      String oglpath = System.getProperty("star.opengl");
      if (oglpath != null)
      {
        System.load(oglpath);
      }
      if (!isHeadless())
      {
        javax.swing.ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        javax.swing.JPopupMenu.setDefaultLightWeightPopupEnabled(false);
      }
    }
    catch (Throwable th)
    {
      // Do nothing.
    }
    try
    {
      java.awt.Toolkit.getDefaultToolkit().setDynamicLayout(true);
    }
    catch (Throwable th)
    {
      // Ignore.
    }
    // Set unconditionally, after both try blocks, so it applies even when the earlier steps
    // failed.
    System.setProperty("sun.awt.noerasebackground", "true");
  }

  @StarField("Loading an older file version (%1$s) into a newer version (%2$s) of the application.")
  private static final String DIFFERENT_VERSION_FORM = Localizer.getField("DIFFERENT_VERSION_FORM");

  private static final Logger logger = Logger.getLogger(RootObject.class.getName());

  private static final String APPLICATION_MODE = "ApplicationMode";
  private static final String STUDENT_VERSION = "StudentVersion";
  private static final String SERVER_HOST = "ServerHost";
  private static final String SERVER_PORT = "ServerPort";
  private static final String STUDENT_FILE = "StudentFile";
  private static final String STUDENT_LICENSE = "StudentLicense";
  private static final String GET_AUXILIARY_FILES_CMD = "RootObject.GetAuxiliaryFiles";
  private static final String AUXILIARY_FILES_KEY = "AuxiliaryFiles";

  @StarField("Unable to connect renderer running on %1$s to server. Falling back to local rendering.")
  private static final String UNABLE_TO_CONNECT_RENDERER = Localizer.getField("UNABLE_TO_CONNECT_RENDERER");

  /*
   * Backing observables for events.
   */
  private ServerObserver _restoreCompleteObserver;
  /**
   * Each observer handles one server message name and is removed in disconnect with the same name.
   */
  private ServerObserver _saveCompleteObserver;
  private ServerObserver _batchCompleteObserver;
  /**
   * Shared by both the save and restore paths: start notifications come from the request methods,
   * and complete or error notifications come from the observers.
   */
  private NeoObservable _saveRestoreObservable;
  private NeoObservable _isModifiedObservable;
  private NeoObservable _batchCompleteObservable;
  private NeoSubject _selectedObservable;
  private NeoObserver _childrenChangedObserver;

  /**
   * Cached reply of GetStarVersion, fetched on the first call to getStarVersion.
   */
  private NeoProperty _starversion = null;
  private String _applicationType = null;
  /**
   * Boxed so that null can mean not yet queried; see isParallel.
   */
  private Boolean _cachedParallel = null;

  /**
   * Listener count here decides whether server transaction updates stay enabled; see
   * removeTransactionListener.
   */
  private EventListenerList _transactionListeners = new EventListenerList();

  @StarField("Disabling %s.")
  private static final String DISABLING_X = Localizer.getField("DISABLING_X");
  @StarField("Enabling %s.")
  private static final String ENABLING_X = Localizer.getField("ENABLING_X");
  @StarField("asynchronous floating point exceptions")
  private static final String ASYNC_FPE = Localizer.getField("ASYNC_FPE");
  @StarField("parallel log file")
  private static final String PARALLEL_LOG = Localizer.getField("PARALLEL_LOG");
  @StarField("parallel output")
  private static final String PARALLEL_OUT = Localizer.getField("PARALLEL_OUT");
  @StarField("parallel I/O")
  private static final String PARALLEL_IO = Localizer.getField("PARALLEL_IO");
  @StarField("dynamic query updates")
  private static final String DYNAMIC_QUERY_UPDATES = Localizer.getField("DYNAMIC_QUERY_UPDATES");

  /**
   * Get the existing root object of the given application type from the
   * server, or ask the server to create one.
   */
  private static ClientServerObjectKey getOrCreateRootObject(ServerConnection server, String applicationType)
  {
    // The macro-playing flag is set on the proxy before either lookup command is sent.
    server.getServerProxy().setMacroPlaying(true);

    NeoProperty args = new NeoProperty();
    args.put("ApplicationType", applicationType);
    NeoProperty response = server.getServerProxy().execute("GetExistingRootObject", args);
    // Two-step lookup: reuse an existing object of this application type if the reply carries its
    // key, otherwise a second command asks for a new one with the same arguments.
    if (!response.containsKey(ROOT_OBJECT_KEY))
    {
      // The server does not yet have a RootObject that matches the requested type, so ask it to create one
      response = server.getServerProxy().execute("GetTheRootObject", args);
    }

    return response.getObjectKey(ROOT_OBJECT_KEY, server.getObjectRegistry());
  }

  /**
   * Opens a connection on the default host for the given file, then restores that file; if the
   * restore throws, the connection is force-closed via kill and the cause is rethrown wrapped in
   * NeoException.
   */
  public RootObject(String applicationType, String filepath)
  {
    this(applicationType, getOrCreateRootObject(new ServerConnection(ServerProcess.getDefaultHost(), filepath),
        applicationType));
    try
    {
      loadState(filepath);
    }
    catch (Exception ex)
    {
      kill();
      throw new NeoException(ex);
    }
  }

  /**
   * Same flow as the file constructor but for an explicit host and port, restoring with an empty
   * file name through loadState().
   */
  public RootObject(String applicationType, String host, int port)
  {
    this(applicationType, getOrCreateRootObject(new ServerConnection(host, port), applicationType));
    try
    {
      loadState();
    }
    catch (Exception ex)
    {
      kill();
      throw new NeoException(ex);
    }
  }

  /**
   * Shared constructor: rejects a null or empty application type before any observer is
   * registered, so a failed check leaves nothing attached to the server.
   */
  protected RootObject(String applicationType, ClientServerObjectKey key)
  {
    super(key);

    if ((applicationType == null) || applicationType.isEmpty())
    {
      throw new NeoException("Application type must not be empty string!");
    }

    _applicationType = applicationType;

    _restoreCompleteObserver = new RestoreCompleteObserver(getServer());
    getServer().addServerObserver(RESTORE_COMPLETE_MESSAGE, _restoreCompleteObserver);

    _saveCompleteObserver = new SaveCompleteObserver(getServer());
    getServer().addServerObserver(SAVE_COMPLETE_MESSAGE, _saveCompleteObserver);

    _batchCompleteObserver = new BatchCompleteObserver(getServer());
    getServer().addServerObserver(BATCH_COMPLETE_MESSAGE, _batchCompleteObserver);

    _saveRestoreObservable = new NeoObservable();
    _isModifiedObservable = new NeoObservable();
    _batchCompleteObservable = new NeoObservable();
    _selectedObservable = new NeoSubject();

    // Relays change messages from child objects to this object's own changed observable;
    // getChildren attaches it to every OrderedChild it sees.
    _childrenChangedObserver = new NeoObserver()
    {
      @Override
      public void update(NeoSubject source, Object message)
      {
        getChangedObservable().notifyObservers(message);
      }
    };
  }

  public RootProcessObject getRootProcessObject()
  {
    return ApplicationManager.getSingleton().getRootProcessObject(this);
  }

  public <T extends RootProcessObject> T getRootProcessObjectAs(Class<T> clazz)
  {
    return ApplicationManager.getSingleton().getRootProcessObjectAs(clazz, this);
  }

  public String getProcessFileName()
  {
    NeoProperty args = new NeoProperty();
    return execute("GetProcessFileName", args).getString("filename");
  }

  // Has the file been loaded read-only?
  public boolean isReadOnlyFile()
  {
    return getBoolean("IsReadOnlyFile");
  }

  // Has anything been modified since the last save?
  public boolean isModified()
  {
    return getBoolean("isModified");
  }

  // Can we modify the objects in this session?
  public boolean isReadOnly()
  {
    return getBoolean("IsReadOnly");
  }

  /**
   * Queried once per instance; later changes on the server are not seen because the cached Boolean
   * is never cleared.
   */
  public boolean isParallel()
  {
    if (_cachedParallel == null)
    {
      _cachedParallel = getBoolean("parallel");
    }
    return _cachedParallel;
  }

  public boolean isVisEnabled()
  {
    return DrawableSession.isVisEnabled();
  }

  /**
   * Disconnect this RootObject from the server.
   */
  @Override
  public void disconnect()
  {
    // removeServerObservers.
    try
    {
      // The restore, save and batch observers are removed here. Errors are ignored because the
      // connection may already be gone.
      getServer().removeServerObserver(RESTORE_COMPLETE_MESSAGE, _restoreCompleteObserver);
      getServer().removeServerObserver(SAVE_COMPLETE_MESSAGE, _saveCompleteObserver);
      getServer().removeServerObserver(BATCH_COMPLETE_MESSAGE, _batchCompleteObserver);
    }
    catch (Exception ex) // this is ok, we are on the way out
    {
    }
    _selectedObservable.finish();
    _saveRestoreObservable.finish();
    _isModifiedObservable.finish();
    _batchCompleteObservable.finish();
    _childrenChangedObserver.finish();
    // The superclass disconnect runs last, after all local observers are finished.
    super.disconnect();
  }

  /**
   * Remove this RootObject from its application and close the connection to
   * the server.
   */
  public void close()
  {
    close(ServerConnection.CloseOption.Close);
  }

  /**
   * Remove this RootObject from its application and close the connection to
   * the server with the given option.
   */
  public void close(ServerConnection.CloseOption closeOption)
  {
    // The object is removed from its application before the connection is touched, so it leaves
    // the application even when no connection is open.
    ApplicationManager.getSingleton().getApplication(_applicationType).removeRootObject(this);

    try
    {
      // Checking isConnected and closing happen under this object's lock, so two threads cannot
      // both pass the check and close twice.
      synchronized (this) 
      {
        if (isConnected())
        {
          getServer().closeConnection(closeOption);
        }
      }
    }
    catch (NullPointerException npe)
    {
      NeoErrorManager.getSingleton().notifyQuietly(npe, NeoErrorManager.SEVERE);
    }
  }

  /**
   * Force-close the connection to this root object's server.
   */
  public void kill()
  {
    // Used by both public constructors to tear down a half-built session when loading fails.
    close(ServerConnection.CloseOption.ForceClose);
  }

  /**
   * Close the connection to this root object's server with the disconnect option.
   */
  public void leave()
  {
    close(ServerConnection.CloseOption.Disconnect);
  }

  public ConnectionMode getConnectionMode()
  {
    // Example: a server reply of 2 indexes values()[2], which is Collaboration. A number outside 0
    // to 2 makes the array access throw.
    if (_cachedConnectionMode == null)
    {
      int cm = execute("GetConnectionMode").getInt("ConnectionMode");
      _cachedConnectionMode = ConnectionMode.values()[cm];
    }
    return _cachedConnectionMode;
  }

  public void setConnectionMode(ConnectionMode cm)
  {
    NeoProperty args = new NeoProperty();
    args.put("ConnectionMode", cm.getValue());
    execute("SetConnectionMode", args);
    // The cache is updated only after execute returns, so a failing server call leaves the old
    // cached mode in place.
    _cachedConnectionMode = cm;
  }

  public ManagerManager getManagerManager()
  {
    return (ManagerManager) getClientServerObject("ManagerManager");
  }

  public NeoObserver getChildrenChangedObserver()
  {
    return _childrenChangedObserver;
  }

  /**
   * Casts both arguments to OrderedChild, so it only fits collections like the one getChildren
   * builds, where every element is an OrderedChild.
   */
  @Override
  public Comparator<Object> getChildrenComparator()
  {
    return new Comparator<Object>()
    {
      @Override
      public int compare(Object a, Object b)
      {
        return OrderedChild.COMPARATOR.compare((OrderedChild) a, (OrderedChild) b);
      }
    };
  }

  /**
   * A root object always reports itself as non-empty, whatever children it has.
   */
  @Override
  public boolean isEmpty()
  {
    return false;
  }

  public <T extends ClientServerObject> T get(Class<T> aClass)
  {
    return getManagerManager().get(aClass);
  }

  public TaskManager getTaskManager()
  {
    return (TaskManager) getClientServerObject("TaskManager");
  }

  public TagManager getTagManager()
  {
    return get(TagManager.class);
  }

  public RootObjectTools getTools()
  {
    return get(RootObjectTools.class);
  }

  /**
   * Unlike get, this goes through ManagerManager.has, and hasResourceManagerConnection treats a
   * null result as absent.
   */
  public <T extends ClientServerObject> T has(Class<T> aClass)
  {
    return getManagerManager().has(aClass);
  }

  public <T extends ClientServerObject> T loadSubModuleObject(Class<T> clazz)
  {
    NeoProperty args = new NeoProperty();
    args.put("ObjectName", clazz.getName());
    args.put("RootObject", this);
    NeoProperty response = execute("LoadSubModuleObject", args);

    // Returns null when the reply carries no object key for "Object".
    ClientServerObjectKey objectKey = response.getObjectKey("Object", getObjectRegistry());
    if (objectKey != null)
    {
      return objectKey.getObject();
    }
    else
    {
      return null;
    }
  }

  /**
   * Return the session name, or the server output name if the session name
   * is empty.
   */
  @Override
  public String getPresentationName()
  {
    // An empty session name falls back to the server output name; a non-empty name is returned as
    // is.
    String n = getString("name");
    if (n.equals(""))
    {
      n = this.getServer().getOutputName();
    }
    return n;
  }

  public boolean isRemote()
  {
    return getServer().isRemote();
  }

  public boolean getFileExists(String path)
  {
    NeoProperty args = new NeoProperty();
    args.put("path", path);
    return execute("GetFileExists", args).getBoolean("exists");
  }

  /**
   * Empty when no session file has been loaded or saved; getSessionDirFile branches on that.
   */
  public String getSessionPath()
  {
    return getString("path");
  }

  /**
   * Falls back to the working directory from NeoFileUtils when getSessionDirFile gives null.
   */
  public String getSessionDir()
  {
    File f = getSessionDirFile();
    if (f == null)
    {
      f = NeoFileUtils.getPwd();
    }
    return f.getAbsolutePath();
  }

  /**
   * Resolves the directory that relative paths are measured from. A remote session uses a
   * RemoteFile on the server's shared browser, and a local one uses java.io.File. Example, local:
   * a session path of /work/case/run.sim gives /work/case. With an empty path no parent is taken,
   * and new File("") made absolute is the JVM working directory.
   */
  public File getSessionDirFile()
  {
    File f = null;
    String sessionPath = getSessionPath();
    if (isRemote())
    {
      RemoteFile sf = new RemoteFile(RemoteFileBrowser.getShared(getServer()), sessionPath);
      // For a remote session with no path, the RemoteFile built on the empty path is itself used
      // as the directory.
      if (sessionPath.length() == 0)
      {
        // no session path
        f = sf;
      }
      else
      {
        // directory of the session file
        f = new RemoteFile(RemoteFileBrowser.getShared(getServer()), sf.getParent());
      }
    }
    else
    {
      // local machine
      f = new File(sessionPath);
      if (sessionPath.length() > 0)
      {
        f = f.getAbsoluteFile();
        f = f.getParentFile();
      }
    }

    return f.getAbsoluteFile();
  }

  /**
   * The path is wrapped as remote or local to match the session, then resolved against the session
   * directory by NeoFileUtils.
   */
  public File getAbsoluteFile(String filePath)
  {
    File file = null;
    if (isRemote())
    {
      file = new RemoteFile(RemoteFileBrowser.getShared(getServer()), filePath);
    }
    else
    {
      file = new File(filePath);
    }

    return (NeoFileUtils.getAbsoluteFile(getSessionDirFile(), file));
  }

  /**
   * Both path helpers measure against getSessionDirFile, so their results change after a load or
   * save moves the session path.
   */
  public String getAbsolutePath(File f)
  {
    return (NeoFileUtils.getAbsolutePath(getSessionDirFile(), f));
  }

  public String getRelativePath(File f)
  {
    return (NeoFileUtils.getRelativePath(getSessionDirFile(), f));
  }

  /*
   * ****************************************************************** * **********************************
   * Save/Restore Operations * ****************************************************************** * **********************************
   */
  public void saveState(String filename)
  {
    loadSaveStateCommon("saveState", "SaveState", filename);
  }

  public void loadState(String filename)
  {
    // Null is normalized to an empty name, which loadState() also passes when no file is given.
    if (filename == null)
    {
      filename = "";
    }
    loadSaveStateCommon("loadState", "RestoreState", filename);

    // The application lookup uses the type given at construction; registering and starting the vis
    // socket happen only on the first load that finds this object unregistered.
    Application app = ApplicationManager.getSingleton().getApplication(_applicationType);
    if (!app.hasRootObject(this))
    {
      app.addRootObject(this);
      initializeVisSocket();
    }

    // Only logs at INFO level; the restore itself has already been requested by this point.
    if (isLoadedInNewerRelease())
    {
      String message = String.format(DIFFERENT_VERSION_FORM, getRestoreReleaseNumber(), getReleaseNumber());
      logger.log(NeoErrorManager.INFO, message);
    }
  }

  public Application getApplication()
  {
    return ApplicationManager.getSingleton().getApplication(_applicationType);
  }

  public void loadState()
  {
    loadState("");
  }

  /**
   * Sends SaveState directly with toTemplate set, so unlike saveState it sends no start
   * notification and writes no journal entry.
   */
  protected void saveToTemplate(String destPath)
  {
    NeoProperty args = new NeoProperty();
    args.put("filename", destPath);
    args.put("rootObject", this);
    args.put("toTemplate", true);
    execute("SaveState", args);
  }

  //
  // Initialize the drawable session, falling back to local rendering if the
  // preferred remote renderer cannot be connected.
  //
  public void initializeVisSocket()
  {
    // Does nothing when visualization is disabled or a session already exists, so repeated loads
    // do not create a second DrawableSession.
    if (isVisEnabled() && (_drawableSession == null))
    {
      try
      {
        _drawableSession = new DrawableSession(this);
        // A fallback happens only when the first listener start fails and the preference is not
        // already LOCAL. The global preference is then switched to LOCAL, which also affects
        // sessions created later, and a fresh session is built and started.
        if ((!_drawableSession.startSceneGraphListener())
            && (DrawableSession.getPreferRemoteRenderingMode() != DrawableSession.RendererConnection.LOCAL))
        {
          println(String.format(UNABLE_TO_CONNECT_RENDERER, DrawableSession.getPreferRemoteRenderingHost() + ":"
              + DrawableSession.getPreferRemoteRenderingPort()));
          DrawableSession.setPreferRemoteRenderingMode(DrawableSession.RendererConnection.LOCAL);

          _drawableSession = new DrawableSession(this);

          if (!_drawableSession.startSceneGraphListener())
          {
            throw new NeoException("Unable to fall back to local renderer");
          }
        }
      }
      catch (Error ex)
      {
        NeoErrorManager.getSingleton().notify(ex);
        if (_drawableSession != null)
        {
          _drawableSession.finish();
          _drawableSession = null;
        }
      }
    }
  }

  /**
   * Same start notification and journaling as loadSaveStateCommon, but with no extra journal
   * comment line and a readOnly flag. It does not register the object with its application or
   * start the vis socket.
   */
  public void loadStateReadOnly(String fileName)
  {
    _saveRestoreObservable.notifyObservers(new NeoOperationNotifier.StartNotifier());
    NeoJournableArgument[] argsArray =
    { new NeoServerPathArg(fileName) };
    methodToJournal("loadStateReadOnly", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("filename", fileName);
    args.put("readOnly", true);
    args.put("rootObject", this);

    execute("RestoreState", args);
  }

  public NeoObservable getSaveRestoreObservable()
  {
    return _saveRestoreObservable;
  }

  public NeoObservable getBatchCompleteObservable()
  {
    return _batchCompleteObservable;
  }

  public NeoSubject getSelectedObservable()
  {
    return _selectedObservable;
  }

  /**
   * Fetched once and then reused for this object's lifetime.
   */
  public NeoProperty getStarVersion()
  {
    if (_starversion == null)
    {
      _starversion = execute("GetStarVersion");
    }
    return _starversion;
  }

  public StarLog getStarLog()
  {
    return get(StarLog.class);
  }

  /**
   * Add the specified <code>entry</code> to the StarLog.
   */
  public void addLogEntry(String entry)
  {
    // The call is journaled before the command is sent, so the entry appears in the journal even
    // if the server call then fails.
    NeoJournableArgument[] argsArray =
    { new NeoStringArg(entry) };
    methodToJournal("addLogEntry", argsArray);

    NeoProperty args = new NeoProperty();
    args.put(ROOT_OBJECT_KEY, this);
    args.put(LOG_ENTRY_KEY, entry);
    super.execute(ADD_LOG_ENTRY_COMMAND, args);
  }

  public boolean isDevBuild()
  {
    return getBoolean("isDevBuild");
  }

  public void enableCatchFpeSignals(boolean enable)
  {
    // Prints an enabling or disabling message, for example "Enabling asynchronous floating point
    // exceptions.", to the server output stream before sending the flag.
    println(String.format(enable ? ENABLING_X : DISABLING_X, ASYNC_FPE));
    NeoProperty args = new NeoProperty();
    args.put("catchFPESignalFlag", enable);
    execute("CatchFPESignals", args);
  }

  public void setSessionLocatorDebug(boolean enable)
  {
    NeoProperty args = new NeoProperty();
    args.put("enable", enable);
    execute("SetSessionLocatorDebug", args);
  }

  /**
   * This and the next two parallel switches do nothing, not even print, when the session is not
   * parallel.
   */
  public void enableParallelLogFile(boolean enable)
  {
    if (isParallel())
    {
      println(String.format(enable ? ENABLING_X : DISABLING_X, PARALLEL_LOG));
      NeoProperty args = new NeoProperty();
      args.put("enableFlag", enable);
      execute("EnableProcessLogFile", args);
    }
  }

  public void enableParallelOutput(boolean enable)
  {
    if (isParallel())
    {
      println(String.format(enable ? ENABLING_X : DISABLING_X, PARALLEL_OUT));
      NeoProperty args = new NeoProperty();
      args.put("enableflag", enable);
      execute("EnableParallelOutput", args);
    }
  }

  public void enableParallelIo(boolean enable)
  {
    if (isParallel())
    {
      println(String.format(enable ? ENABLING_X : DISABLING_X, PARALLEL_IO));
      NeoProperty args = new NeoProperty();
      args.put("enableflag", enable);
      execute("SetSaveRestoreMode", args);

      // Unlike the other parallel switches, this one is journaled, and only after the server
      // command has been sent.
      NeoJournableArgument[] argsArray =
      { new NeoBoolArg(enable) };
      methodToJournal("enableParallelIo", argsArray);
    }
  }

  @Internal
  public void setDynamicQueryUpdateEnabled(boolean enable)
  {
    println(String.format(enable ? ENABLING_X : DISABLING_X, DYNAMIC_QUERY_UPDATES));
    NeoProperty args = new NeoProperty();
    args.put(VALUE_KEY, enable);
    execute(ENABLE_DYNAMIC_QUERY_UPDATES_CMD, args);
  }

  @Internal
  public boolean isDynamicQueryUpdateEnabled()
  {
    NeoProperty response = execute(DYNAMIC_QUERY_UPDATES_ENABLED_CMD);
    return response.getBoolean(VALUE_KEY);
  }

  /**
   * Output is tagged with the server output name, the same name getPresentationName falls back to.
   */
  public void println(Object message)
  {
    NeoSystemOut.println(getServer().getOutputName(), message);
  }

  public void print(Object message)
  {
    NeoSystemOut.print(getServer().getOutputName(), message);
  }

  /*
   * ****************************************************************** * **********************************
   * Save/Restore Operations * ****************************************************************** * **********************************
   */
  private void loadSaveStateCommon(String javaMethod, String serverMethod, String fileName)
  {
    _saveRestoreObservable.notifyObservers(new NeoOperationNotifier.StartNotifier());
    NeoJournableArgument[] argsArray =
    { new NeoServerPathArg(fileName) };
    methodToJournal(javaMethod, argsArray);
    startNewJournalMethod("// " + fileName.replace('\\', '/'));

    NeoProperty args = new NeoProperty();
    args.put("filename", fileName);
    args.put("rootObject", this);
    execute(serverMethod, args);
  }

  /**
   * Turns a RestoreComplete server message into a CompleteNotifier, or an OnErrorNotifier carrying
   * the message, on the shared save/restore observable.
   */
  private class RestoreCompleteObserver extends ServerObserver
  {
    public RestoreCompleteObserver(ServerConnection serverProxy)
    {
      super(serverProxy);
    }

    @Override
    protected void updateSpecific(NeoProperty serverMessage)
    {
      _saveRestoreObservable.notifyObservers(new NeoOperationNotifier.CompleteNotifier());
    }

    @Override
    protected void onError(NeoProperty serverMessage)
    {
      _saveRestoreObservable.notifyObservers(new NeoOperationNotifier.OnErrorNotifier(serverMessage));
    }
  }

  /**
   * Same relay as the restore observer for SaveComplete, so listeners on the shared observable get
   * no indication of which operation finished.
   */
  private class SaveCompleteObserver extends ServerObserver
  {
    public SaveCompleteObserver(ServerConnection serverProxy)
    {
      super(serverProxy);
    }

    @Override
    protected void updateSpecific(NeoProperty serverMessage)
    {
      _saveRestoreObservable.notifyObservers(new NeoOperationNotifier.CompleteNotifier());
    }

    @Override
    protected void onError(NeoProperty serverMessage)
    {
      _saveRestoreObservable.notifyObservers(new NeoOperationNotifier.OnErrorNotifier(serverMessage));
    }
  }

  /**
   * Relays BatchComplete messages to the separate batch observable.
   */
  private class BatchCompleteObserver extends ServerObserver
  {
    public BatchCompleteObserver(ServerConnection serverProxy)
    {
      super(serverProxy);
    }

    @Override
    protected void updateSpecific(NeoProperty serverMessage)
    {
      _batchCompleteObservable.notifyObservers(new NeoOperationNotifier.CompleteNotifier());
    }

    @Override
    protected void onError(NeoProperty serverMessage)
    {
      _batchCompleteObservable.notifyObservers(new NeoOperationNotifier.OnErrorNotifier(serverMessage));
    }
  }

  @Internal
  public void transactionUpdate(NeoProperty args)
  {
    // getListeners returns an array, so adding or removing a listener inside a callback does not
    // change the current dispatch.
    TransactionEvent te = new TransactionEvent(this, args);
    for (TransactionListener tl: _transactionListeners.getListeners(TransactionListener.class))
    {
      tl.transactionComplete(te);
    }
  }

  @Internal
  public void addTransactionListener(TransactionListener listener)
  {
    _transactionListeners.add(TransactionListener.class, listener);
    // Enabling is sent on every add, even when updates were already on.
    setTransactionUpdates(true);
  }

  @Internal
  public void removeTransactionListener(TransactionListener listener)
  {
    _transactionListeners.remove(TransactionListener.class, listener);
    // Updates are switched off only when the last listener of any type is gone, based on the total
    // listener count.
    setTransactionUpdates(_transactionListeners.getListenerCount() > 0);
  }

  private void setTransactionUpdates(boolean enable)
  {
    NeoProperty args = new NeoProperty();
    args.put(TRANSACTION_UPDATE_ENABLE_KEY, enable);
    args.put(ROOT_OBJECT_KEY, this);
    super.execute(TRANSACTION_UPDATE_COMMAND, args);
  }

  /**
   * The finally block switches caching off even if the action throws. The server flag is a plain
   * on/off value and not a count, so a nested call ends caching when the inner action returns.
   */
  @Internal
  public void cacheTransactions(Runnable action)
  {
    beginCacheTransaction();
    try
    {
      action.run();
    }
    finally
    {
      endCacheTransaction();
    }
  }

  private void beginCacheTransaction()
  {
    NeoProperty args = new NeoProperty();
    args.put(VALUE_KEY, true);
    execute(ENABLE_CACHE_TRANSACTION_CMD, args);
  }

  private void endCacheTransaction()
  {
    NeoProperty args = new NeoProperty();
    args.put(VALUE_KEY, false);
    execute(ENABLE_CACHE_TRANSACTION_CMD, args);
  }

  @Internal
  public String getReleaseNumber()
  {
    return getString(RELEASE_NUMBER_KEY);
  }

  @Internal
  public String getRestoreReleaseNumber()
  {
    return getString(RESTORE_RELEASE_NUMBER_KEY);
  }

  @Internal
  public boolean isLoadedInNewerRelease()
  {
    // An empty restore release number, as with a session that was never restored from a file,
    // counts as not loaded in a newer release.
    if (getRestoreReleaseNumber().isEmpty())
    {
      return false;
    }
    // Example: 3.2.001 and 3.2.005 both strip to 3.2, are equal, and give false; 3.1.004 against
    // 3.2.001 differ and give true. Any difference counts, not only a newer running release.
    return !areVersionsCompatible(stripBuildVersion(getReleaseNumber()),
        stripBuildVersion(getRestoreReleaseNumber()));
  }

  private boolean areVersionsCompatible(String releaseNumber, String restoreReleaseNumber)
  {
    return releaseNumber.equals(restoreReleaseNumber);
  }

  /**
   * Removes everything from the last dot on and trims, so 3.2.001 becomes 3.2; the input needs at
   * least one dot, since lastIndexOf returns -1 otherwise and substring rejects that.
   */
  private String stripBuildVersion(String version)
  {
    return version.substring(0, version.lastIndexOf(".")).trim();
  }

  /**
   * Asks the server, passing this object explicitly, rather than reading a cached property.
   */
  @Internal
  public boolean isValid()
  {
    NeoProperty args = new NeoProperty();
    args.put(ROOT_OBJECT_KEY, this);
    return super.execute(IS_VALID_COMMAND, args).getBoolean(IS_VALID_RESPONSE);
  }

  public PlotManager getPlotManager()
  {
    return get(PlotManager.class);
  }

  public CoordinateSystemManager getCoordinateSystemManager()
  {
    return get(CoordinateSystemManager.class);
  }

  public UnitsManager getUnitsManager()
  {
    return get(UnitsManager.class);
  }

  public DrawableSession getDrawableSession()
  {
    return _drawableSession;
  }

  public static RootObject getInstance(ClientServerObject cso)
  {
    return ApplicationManager.getSingleton().getRootObject(cso);
  }

  @Override
  public Collection<Object> getChildren()
  {
    List<Object> keys = new ArrayList<>();
    // Each call attaches the children-changed observer to every OrderedChild, including hidden
    // ones, so a child becoming visible can still trigger a refresh.
    for (ClientServerObject o: getManagerManager().getObjects())
    {
      if (o instanceof OrderedChild)
      {
        o.getChangedObservable().addObserver(getChildrenChangedObserver());
        OrderedChild c = (OrderedChild) o;
        // A child is listed only when it reports itself visible and the subclass's isValidChild
        // accepts it.
        if (c.childVisible() && isValidChild(c))
        {
          keys.add(c);
        }
      }
    }
    return keys;
  }

  /**
   * Return true if we should show the child in the object browser
   */
  protected abstract boolean isValidChild(OrderedChild child);

  public boolean isBusy()
  {
    return false;
  }

  /**
   * Returns false, without an error, when the session has no ActiveConnectionManager.
   */
  public boolean hasResourceManagerConnection(ResourceManagerConnection conn)
  {
    ActiveConnectionManager mgr = has(ActiveConnectionManager.class);
    return mgr != null && mgr.hasConnection(conn);
  }

  @Internal
  public AccessControlPolicy getAccessControlPolicy()
  {
    return (AccessControlPolicy) getClientServerObject(ACCESS_CONTROL_POLICY);
  }

  @Internal
  public ApplicationMode getApplicationMode()
  {
    return getEnum(APPLICATION_MODE, ApplicationMode.class);
  }

  @Internal
  public boolean isStudentVersion()
  {
    return getBoolean(STUDENT_VERSION);
  }

  @Internal
  public boolean isStudentFile()
  {
    return getBoolean(STUDENT_FILE);
  }

  @Internal
  public boolean isStudentLicense()
  {
    return getBoolean(STUDENT_LICENSE);
  }

  /**
   * The server reply's object vector is resolved through this object's registry.
   */
  @Internal
  public Collection<FilePathProperty> getAuxiliaryFiles()
  {
    NeoProperty args = new NeoProperty();
    args.put(ROOT_OBJECT_KEY, this);
    NeoProperty response = execute(GET_AUXILIARY_FILES_CMD, args);
    return response.getObjectVector(AUXILIARY_FILES_KEY, getObjectRegistry());
  }

  @Internal
  public String getServerHost()
  {
    return getString(SERVER_HOST);
  }

  @Internal
  public int getServerPort()
  {
    return getInt(SERVER_PORT);
  }
}
