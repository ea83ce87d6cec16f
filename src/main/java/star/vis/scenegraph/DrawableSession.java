package star.vis.scenegraph;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ForwardSshTunnel;
import star.base.neo.Localizable;
import star.base.neo.NeoClient;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoMessageProcessor;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.base.neo.SerializableEnum;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.base.neo.ServerProcess;
import star.base.neo.StringVector;
import star.base.neo.UserException;
import star.common.ClientServerObjectLinkManager;
import star.common.PlotManager;
import star.common.RootObject;
import star.common.StarPlot;
import star.coremodule.services.VisSettings;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.GPUSettings;
import star.vis.Scene;
import star.vis.SceneManager;

/**
 * A set of methods that interface to drawable scenes within a **SIMULATION**.
 * For loading models and creating/manipulating scenes, interfaces are found in
 * the `star.vis` package.
 */
public class DrawableSession implements PropertyChangeListener
{
  @StarField("Connecting SSH tunnel for remote rendering.")
  private static final String CONNECTING_SSH_TUNNEL = Localizer.getField("CONNECTING_SSH_TUNNEL");
  @StarField("Using renderer on %s:%d")
  private static final String REMOTE_RENDERER_INFO = Localizer.getField("REMOTE_RENDERER_INFO");
  @StarField("Unable to instantiate %s.\nRenderer Host: %s\nPort: %d\n\n" +
          "Local rendering will be used as a fallback.\n" +
          "Potential causes for this problem are:\n" +
          "-Rendering service unreachable\n" +
          "-Version mismatch between renderer and client")
  private static final String CREATE_RENDERER_ERROR = Localizer.getField("CREATE_RENDERER_ERROR");
  @StarField("No valid port has been specified for the rendering service. \n" +
          "Local rendering will be used as a fallback.")
  private static final String INVALID_RENDERER_PORT_ERROR = Localizer.getField("INVALID_RENDERER_PORT_ERROR");

  private static final Logger _logger = Logger.getLogger(DrawableSession.class.getName());

  static boolean _enableLogging = false;
  static boolean _enableNotifyLogging = false;

  /**
   * For internal use only.
   */
  public static enum RendererConnection implements Localizable {
    @StarField("Local") LOCAL,
    @StarField("Server") SERVER,
    @StarField("Dedicated Service") DEDICATED,
    @StarField("Ad hoc Service") ADHOC;

    private final String presentationName;

    private RendererConnection() {
      this.presentationName = Localizer.getField(name());
    }

    @Override
    public String getPresentationName() {
      return presentationName;
    }
  }

  /**
   * @deprecated Use setPreferRemoteRenderingMode instead.
   */
  @Deprecated
  public static void setPreferRemoteRendering(boolean b)
  {
    // true maps to SERVER and false to LOCAL. The getter reports true for any non-LOCAL mode, so
    // DEDICATED and ADHOC read back as true.
    setPreferRemoteRenderingMode(b ? RendererConnection.SERVER : RendererConnection.LOCAL);
  }

  /**
   * @deprecated Use getPreferRemoteRenderingMode instead.
   */
  @Deprecated
  public static boolean getPreferRemoteRendering()
  {
    return getPreferRemoteRenderingMode() != RendererConnection.LOCAL;
  }

  /**
   * @param c The renderer connection mode: local, server, dedicated or ad hoc.
   */
  public static void setPreferRemoteRenderingMode(RendererConnection c)
  {
    _preferredRenderingConnection = c;
  }

  /**
   * @return the renderer connection mode: local, server, dedicated or ad hoc.
   */
  public static RendererConnection getPreferRemoteRenderingMode()
  {
    return _preferredRenderingConnection;
  }

  /**
   * @param host The name of the remote renderer/grid host.
   */
  public static void setPreferRemoteRenderingHost(String host)
  {
    _preferredRendererHost = host;
    // Null or empty input is stored as localhost.
    if (_preferredRendererHost == null || _preferredRendererHost.isEmpty()) {
      _preferredRendererHost = "localhost";
    }
  }

  /**
   * @return the name of the remote renderer/grid host.
   */
  public static String getPreferRemoteRenderingHost()
  {
    return _preferredRendererHost;
  }

  /**
   * @param port the port on which the tunnel will connect.
   */
  public static void setPreferRemoteRenderingPort(int port)
  {
    _preferredRendererPort = port;
  }

  /**
   * @return The port on which the tunnel will connect.
   */
  public static int getPreferRemoteRenderingPort()
  {
    return _preferredRendererPort;
  }

  /**
   * Creates a renderer interface for the `DrawableSession`.
   * @param drawableSession The creating drawable session.
   * @param rendererName The renderer name.
   * @return The renderer object registry
   */
  private static native String CreateRendererInterface(DrawableSession drawableSession,String rendererName);
  private static native long CreateSession(long clientId, DrawableSession _session, long rendererHandle);
  private static native void EnableSSGLogging(long instance, String[] loggingTags);
  private static native void AddLocalFontDirectory(long instance, String fontDir);
  private static native void SetLocalDefaultFont(long instance, String fontName);
  private static native String[] GetAvailableFonts(long instance);
  private static native String[] GetLocalAvailableFonts(long instance);
  private static native BufferedImage RenderStringToBitmap(long instance, String text, String family, int size, boolean isBold, boolean isItalic, int color);
  private static native BufferedImage LocalRenderStringToBitmap(long rendererId, String text, String family, int size, boolean isBold, boolean isItalic, int color);
  private static native void PrintBufferToFile(long instance, int[] imgData, int width, int height, String filename, boolean transparentBackground);
  private static native void DestroySession(long instance);
  private static native boolean InitializeSocket(long sessionHandle, String server, int port);
  private static native int GetSsgConnectionPort(long sessionHandle);
  private static native boolean WaitForSsgConnection(long sessionHandle);
  /**
   * Returns the renderer properties
   * @param session The natvie session handle
   * @return renderer properties.
   */
  private static native String GetRenderingAttributes(long session);

  /**
   * Configure the renderer
   * @param session The native session handle
   * @param properties The renderer properties.
   */
  private static native void SetRenderingAttributes(long session,String properties);

  /**
   * Dispatches SSG changes already downloaded to the renderer. Must be called on SSG thread.
   * @param sessionHandle The native session handle.
   */
  private static native void DispatchSsgUpdates(long sessionHandle);

  /**
   * Flushes current callbacks queue. The method execution will be asynchronously.
   * @param sessionHandle the native session handle.
   */
  private static native void FlushCallbacks(long sessionHandle);

  /**
   * Applies the given configuration properties to the renderer.
   * @param sessionHandle The native  session handle.
   * @param renderProperties The renderer properties.
   */
  private static native void ConfigureRenderer(long sessionHandle, String renderProperties);

  private final NativeObjectRegistry _nativeObjectRegistry = new NativeObjectRegistry();

  private final ServerReconnectObserver _reconnectObserver = new ServerReconnectObserver();
  private final long _sessionHandle;
  private String _uuid;
  private final RootObject _rootObject;
  private RenderingAttributes _renderingAttributes;
  /**
   * Captured from the static preference when the session is built, so a later preference change
   * does not affect an existing session.
   */
  private RendererConnection _usedRenderingConnection = _preferredRenderingConnection;
  private int _remoteRendererPort;
  private String _remoteRendererHost;
  private VisRendererManager _visRendererManager = new VisRendererManager(this);
  private boolean _shouldRun = true;
  private long _clientId;
  private ForwardSshTunnel _tunnel = null;

  private boolean isInitialized = false;

  private final boolean _noConnectServer;

  private static long _localFallbackRenderer = 0;

  private static RendererConnection _preferredRenderingConnection = RendererConnection.LOCAL;
  /**
   * Same value as DEFAULT_RENDERER_PORT.
   */
  private static int _preferredRendererPort = 47927;
  private static String _preferredRendererHost = "localhost";
  static {
    String ssrProperty = System.getProperty("star.vis.remoterendering");
    if (ssrProperty != null && !ssrProperty.isEmpty()) {
      String[] splitHost = ssrProperty.split(":");
      if (splitHost.length == 1) {
        if (ssrProperty.equalsIgnoreCase("server")) {
          _preferredRenderingConnection = RendererConnection.SERVER;
        } else {
          _preferredRendererHost = splitHost[0];
          _preferredRenderingConnection = RendererConnection.ADHOC;
        }
      } else if (splitHost.length == 2) {
        try {
          _preferredRendererHost = splitHost[0];
          int suppliedPort = Integer.parseInt(splitHost[1]);
          _preferredRendererPort = suppliedPort;
          _preferredRenderingConnection = RendererConnection.DEDICATED;
        } catch (NumberFormatException ex) {
          _preferredRenderingConnection = RendererConnection.LOCAL;
        }
      }
    }
  }

  private static final String _preferredLocalRendererGraphics = System.getProperty("star.vis.graphics");

  /**
   * For internal use only.
   */
  public static final int DEFAULT_RENDERER_PORT = 47927;

  /**
   * For internal use only.
   */
  public static final String RENDERER_APPLICATION_TYPE = "Rendering";

  private enum RendererApi {
    StarSceneGraphLocalRenderer,
    StarSceneGraphProxyRenderer;
  }

  private static String getLocalRendererName() {
    // With star.vis.graphics=abc this gives "StarSceneGraphLocalRenderer@abc"; if the property is
    // unset or empty, the bare name is used.
    return RendererApi.StarSceneGraphLocalRenderer.name()
            + (_preferredLocalRendererGraphics != null && !_preferredLocalRendererGraphics.isEmpty()
            ? "@" + _preferredLocalRendererGraphics : "");
  }


  /**
   * @internal
   * Initializes the static local fallback renderer once.
   */
  private static void staticInitialize() {
    // A non-zero handle marks the shared local renderer as created. Every session and the static
    // font helpers reuse it. Without the renderer (vis off) there is none to create.
    if (_localFallbackRenderer != 0 || !isVisEnabled()) {
      return;
    }

    String rendererConfig = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
      @Override
      public void runSpecific() {
        // A null session creates a renderer not bound to any DrawableSession. The reply is a
        // property string holding RendererHandle.
        setReturnValue(CreateRendererInterface(null, getLocalRendererName()));
      }
    });

    NeoProperty rendererProps = NeoProperty.fromString(rendererConfig);
    _localFallbackRenderer = rendererProps.getLong("RendererHandle");
    final String fontDir = System.getProperty("star.vis.scenegraph.fontdir");
    if (fontDir != null) {
      // The font directory and default font are applied asynchronously on the SSG thread, after
      // the handle is known.
      SsgProcessor.invoke(new Runnable() {
        @Override
        public void run() {
          AddLocalFontDirectory(_localFallbackRenderer, fontDir);
        }
      });
    }
    final String defaultFont = System.getProperty("star.vis.scenegraph.defaultFont");
    if (defaultFont != null) {
      SsgProcessor.invoke(new Runnable() {
        @Override
        public void run() {
          SetLocalDefaultFont(_localFallbackRenderer, defaultFont);
        }
      });
    }
  }

  /**
   * @internal
   *
   */
   synchronized final void initialize() {
    // Runs at most once per session. The logging flags are static, so the most recently
    // initialized session sets them for all sessions.
    if (!isInitialized ) {
      isInitialized = true;
      staticInitialize();
      String logging = System.getProperty("star.vis.scenegraph.logging");
      if (logging != null) {
        // star.vis.scenegraph.logging is a comma list. "Session,Notify" sets both Java flags and
        // passes ["Session","Notify"] to the native logger. The flags match by substring.
        _enableLogging = logging.contains("Session");
        _enableNotifyLogging = logging.contains("Notify");
        final String[] loggingTags = logging.split(",");
        SsgProcessor.invoke(new Runnable() {
          @Override
          public void run() {
            EnableSSGLogging(_sessionHandle, loggingTags);
          }
        });
      }
    }
  }

  String getUUID()
  {
    // Fetched from the server once and then cached for the life of the session.
    if (_uuid == null)
      _uuid = _rootObject.execute("GetSessionUUID").getString("UUID");

    return _uuid;
  }

  /**
   * @internal
   * @return The native object registry.
   */
  @Internal
  public NativeObjectRegistry getNativeObjectRegistry()
  {
    return _nativeObjectRegistry;
  }

  private class SceneGraphNotifyObserver extends ServerObserver
  {
    @Override
    protected void onError(NeoProperty serverMessage)
    {
      NeoMessageProcessor msgProcessor = new NeoMessageProcessor(serverMessage);
      String prettyPrint = msgProcessor.getCallbackMessage();
      _rootObject.print(prettyPrint);
    }

    @Override
    protected void updateSpecific(NeoProperty props)
    {
      // Notifications arriving after finish are dropped.
      if (!_shouldRun)
        return;

      // Obj is an object key string. An empty key or an unknown object yields null, and the
      // message is ignored.
      ClientServerObject obj = getObject(props.getString("Obj"));
      if (obj != null) {
        if (_enableNotifyLogging) {
          log("SceneGraphNotifyObserver: ", props.toString());
        }
        String message = props.getString("Msg");
        String propsString = props.toString();
        final NeoProperty args = props.getNeoProperty("Args");
        final Object[] arg = { args };

        // Checked again because finish can clear _shouldRun while this message is being prepared.
        if (!_shouldRun) {
          return;
        }

        try {
          if (_enableLogging) {
            log("DrawableSession.SceneGraphNotifyObserver.updateSpecific(): ", propsString);
          }
          // Msg names a public method on the object that takes one NeoProperty. It is called only
          // while the object is connected.
          if (obj.isConnected()) {
            Class<?>[] argTypes = {NeoProperty.class};
            obj.getClass().getMethod(message, argTypes).invoke(obj, arg);
          }
          else if (_enableNotifyLogging) {
            log("SceneGraphNotifyObserver: ", obj.getObjectKeyAsString() + " is disconnected");
          }
        }
        catch (InvocationTargetException e) {
          // The cause is reported because the wrapper exception only says that the invoked method
          // threw.
          _rootObject.println("DrawableSession command failed: " + obj.getObjectKey().toString() + "." + message + "\n" +
                              "while invoking a SceneGraphNotifyObserver notification.\n" +
                              e.getCause().toString());
        }
        catch (Exception e) {
          _rootObject.println("DrawableSession command failed: " + obj.getObjectKey().toString() + "." + message + "\n" + e.toString());
        }
      }
    }
  }
  private final SceneGraphNotifyObserver _sceneGraphNotifyObserver = new SceneGraphNotifyObserver();

  private class RendererJournalObserver extends ServerObserver
  {
    @Override
    protected void onError(NeoProperty serverMessage)
    {
      NeoMessageProcessor msgProcessor = new NeoMessageProcessor(serverMessage);
      String prettyPrint = msgProcessor.getCallbackMessage();
      _rootObject.print(prettyPrint);
    }

    @Override
    protected void updateSpecific(NeoProperty props)
    {
      String message = props.getString("Msg");
      long objId = props.getLong("Obj");

      ObjectRegistry registry = _rootObject.getObjectRegistry();
      ClientServerObject obj = registry.getObjectById(objId);

      // Keeps a reference count per object id. Each RequestCso increments it and each ReleaseCso
      // decrements it, and the entry with its object reference is dropped at zero. A release for
      // an unknown id is ignored.
      synchronized (_journaledObjectsInUse)
      {
        if (message.equals("RequestCso"))
        {
          // put (objId, cso + 1) into _journaledObjectsInUse
          if (!_journaledObjectsInUse.containsKey(objId))
            _journaledObjectsInUse.put(objId, new JournaledCso());

          JournaledCso journaledCso = _journaledObjectsInUse.get(objId);
          // The latest lookup replaces the stored object; it is null if the registry has no object
          // with that id.
          journaledCso._cso = obj;
          journaledCso._usageCount++;
        }
        else if (message.equals("ReleaseCso"))
        {
          if (_journaledObjectsInUse.containsKey(objId))
          {
            // decrement _journaledObjectsInUse[objId].usageCount
            // if usageCount == 0, remove entry with objId from _journaledObjectsInUse
            JournaledCso journaledCso = _journaledObjectsInUse.get(objId);
            journaledCso._usageCount--;
            if (journaledCso._usageCount == 0)
              _journaledObjectsInUse.remove(objId);
          }
        }
      }
    }
  }

  private static class JournaledCso
  {
    public int _usageCount;
    public ClientServerObject _cso;
  }
  private final Map<Long, JournaledCso> _journaledObjectsInUse = new HashMap<>();
  private final RendererJournalObserver _rendererJournalObserver = new RendererJournalObserver();

  /**
   * For internal use only
   * @return Name of the remote renderer/grid host.
   */
  @Internal
  public String getRemoteRendererHost()
  {
    return _remoteRendererHost;
  }
  /**
   * For internal use only.
   */
  @Internal
  public int getRemoteRendererPort()
  {
      return _remoteRendererPort;
  }

  /**
   * For internal use only.
   * @param rootObject The session's root object.
   */
  public DrawableSession(RootObject rootObject)
  {
    _rootObject = rootObject;
    // Registration with the SSG processor comes first; finish undoes it last.
    SsgProcessor.getSingleton().register(_rootObject);

    _clientId = _rootObject.getServer().getServerProxy().getClientId();
    
    // Pick the renderer library: local, or a proxy to a remote renderer.
    String rendererName;
    // SERVER and ADHOC ask the server to launch a renderer in single mode and take the host and
    // port it returns. DEDICATED uses the configured host and port directly.
    if (_usedRenderingConnection != RendererConnection.LOCAL) {
      if (_usedRenderingConnection == RendererConnection.SERVER || _usedRenderingConnection == RendererConnection.ADHOC) {
        NeoProperty argsProp = new NeoProperty();
        StringVector sv = new StringVector();
        sv.add("-mode");    sv.add("single");
        argsProp.put("LaunchArgs", sv);
        if (_usedRenderingConnection == RendererConnection.ADHOC) {
          // ADHOC passes the chosen host, plus any star.vis.arthreads, star.vis.agraphics and
          // star.vis.agpu values, through unchanged.
          argsProp.put("Host", _preferredRendererHost);
          String arthreads = System.getProperty("star.vis.arthreads");
          if (arthreads != null) {
              argsProp.put("arthreads", arthreads);
          }
          String agraphics = System.getProperty("star.vis.agraphics");
          if (agraphics != null) {
              argsProp.put("agraphics", agraphics);
          }
          String agpu = System.getProperty("star.vis.agpu");
          if (agpu != null) {
              argsProp.put("agpu", agpu);
          }
        }

        NeoProperty returnProps = _rootObject.execute("StartSceneGraphRenderer", argsProp);
        setupRemoteRendererHostPort(returnProps.getString("Host"), returnProps.getInt("Port"));
      } else { // DEDICATED
        setupRemoteRendererHostPort(_preferredRendererHost, _preferredRendererPort);
      }
      // A port of -1 means no usable renderer port. The user is notified and the local renderer
      // name is used instead.
      if(_remoteRendererPort == -1)
      {
        NeoErrorManager.getSingleton().notify(new UserException(INVALID_RENDERER_PORT_ERROR));
        rendererName   = getLocalRendererName();
        _remoteRendererHost = null;
      }
      else
      {
        rendererName = RendererApi.StarSceneGraphProxyRenderer.name();
      }
    } else {
      rendererName = getLocalRendererName();
      _remoteRendererPort = -1;
      _remoteRendererHost = null;
    }

    ServerProcess sp = _rootObject.getServer().getServerProcess();
    // A server process with its own server socket selects the path where the session is created
    // without invokeAndWait, and where the scene graph server later connects back to this client.
    _noConnectServer = sp != null && sp.getServerSocket() != null;

    NeoProperty rendererProps = NeoProperty.fromString(createRenderer(rendererName));
    // A reply without RendererHandle means the renderer could not be created. The message is
    // formatted while host and port still name the failed endpoint. The session then switches to
    // LOCAL and clears host and port, so later connection code takes the local path.
    if(!rendererProps.containsKey("RendererHandle"))
    {
      NeoErrorManager.getSingleton().notify(new UserException(String.format(CREATE_RENDERER_ERROR, rendererName, _remoteRendererHost, _remoteRendererPort)));
      _usedRenderingConnection = RendererConnection.LOCAL;
      _remoteRendererPort = -1;
      _remoteRendererHost = null;
      rendererProps = NeoProperty.fromString(createRenderer(getLocalRendererName()));
    }
    if (_usedRenderingConnection != RendererConnection.LOCAL) {
      _rootObject.println(String.format(REMOTE_RENDERER_INFO, _remoteRendererHost, _remoteRendererPort));
    }
    final long rendererHandle = rendererProps.getLong("RendererHandle");
      

    if (_noConnectServer) {
      SsgProcessor.ResultRunnable<Long> createSessionRunnable = new SsgProcessor.ResultRunnable<Long>(){
        @Override
        public void runSpecific() {
          // Registering the session under its own native handle lets handleCallback route
          // callbacks addressed to that handle to this object.
          long handle = CreateSession(_clientId, DrawableSession.this, rendererHandle);
          getNativeObjectRegistry().registerObject(handle, DrawableSession.this);
          setReturnValue(handle);
        }
      };
      SsgProcessor.invoke(createSessionRunnable);
      // _sessionHandle is final, so it is assigned here, on the constructing thread, from the
      // runnable's result.
      _sessionHandle = createSessionRunnable.getReturnValue();
    }
    else {
      _sessionHandle = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Long>() {
        @Override
        public void runSpecific() {
          long handle = CreateSession(_clientId, DrawableSession.this, rendererHandle);
          getNativeObjectRegistry().registerObject(handle, DrawableSession.this);
          setReturnValue(handle);
        }
      });
    }

    // initialize passes _sessionHandle to EnableSSGLogging, so it must run after the handle is
    // assigned.
    initialize();

    SsgProcessor.invoke(new Runnable() {
      @Override
      public void run() {
        // Within this class the static map is only changed on the SSG thread: added here, removed
        // in finish.
        _drawableSessionMap.put(_sessionHandle,DrawableSession.this);
      }
    });

    // Observers are attached only after the native session exists, because their handlers dispatch
    // to it.
    _rootObject.getServer().addReconnectObserver(_reconnectObserver);

    _rootObject.getServer().addServerObserver("SceneGraphNotify", _sceneGraphNotifyObserver);
    _rootObject.getServer().addServerObserver("SceneGraphJournal", _rendererJournalObserver);

    // Sends the current compression setting once; later changes arrive through propertyChange.
    int c = VisSettings.getDefault().getRemoteRenderingCompression().getValue();
    updateRemoteRendererCompression(c);

  }

  private void setupRemoteRendererHostPort(String host, int port) {
    // When the command connection runs through an SSH tunnel, a second forward tunnel to the
    // renderer is opened through the same SSH host and user. The local end of that tunnel replaces
    // host and port, and the tunnel is closed in finish.
    if (_rootObject.getServer().isConnectedThroughTunnel()) {
      ForwardSshTunnel commandTunnel = _rootObject.getServer().getTunnel();
      String sshHost = commandTunnel.getTunnelHost();
      String sshUserName = commandTunnel.getTunnelUserName();
      _tunnel = new ForwardSshTunnel(host, port, sshHost);
      if (sshUserName != null) {
          _tunnel.setUserName(sshUserName);
      }
      System.out.println(CONNECTING_SSH_TUNNEL);
      _tunnel.connect();
      _remoteRendererHost = _tunnel.getLocalHostName();
      _remoteRendererPort = _tunnel.getLocalPort();
    } else {
      _remoteRendererHost = host;
      _remoteRendererPort = port;
    }
  }

  /**
   * Binds the new renderer to this session and blocks until the SSG thread returns the reply
   * string.
   */
  private String createRenderer(final String rendererName) {
      return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
          @Override
          public void runSpecific() {
              setReturnValue(CreateRendererInterface(DrawableSession.this, rendererName));
          }
      });
  }

  /**
   * For internal use only.
   * @return the application specific session identifier 
   */
  public long getSessionHandle()
  {
    // The handle is read on the SSG thread and returned once that read has run.
    return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Long>(){
      @Override
      public void runSpecific(){
        setReturnValue(_sessionHandle);
      }
    });
  }

  private static native void InstallTimeEventLogger(long sessionHandle);
  private static native void InstallMemoryEventLogger(long sessionHandle);
  private static native String UninstallEventLogger(long sessionHandle);
  private static native String ReportEventLogging(long sessionHandle);
  private static native void SetEnableEventLogging(long sessionHandle, boolean enable);
  private static native String CheckRendererIntegrity(long sessionHandle);

  /**
   * For internal use only.
   *
   * @param enable `true` if message logging should be enabled for the renderer.
   */
  public void enableEventLogging(final boolean enable) {
    SsgProcessor.invoke(() -> SetEnableEventLogging(_sessionHandle, enable));
  }

  /**
   * For internal use only.
   */
  public void installTimeEventLogger()
  {
    SsgProcessor.invoke(() -> InstallTimeEventLogger(_sessionHandle));
  }

  /**
   * For internal use only.
   */
  public void installMemoryEventLogger() {
    SsgProcessor.invoke(() -> InstallMemoryEventLogger(_sessionHandle));
  }

  /**
   * For internal use only.
   */
  public String uninstallEventLogger()
  {
    return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
      @Override
      public void runSpecific() {
        setReturnValue(UninstallEventLogger(_sessionHandle));
      }
    });
  }

  /**
   * For internal use only.
   */
  public String reportEventLogging()
  {
    return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>() {
      @Override
      public void runSpecific() {
        setReturnValue(ReportEventLogging(_sessionHandle));
      }
    });
  }

  /**
   * For internal use only.
   */
  @Internal
  public void checkRendererIntegrity() {
    // Makes sure the shared local renderer exists first. The query runs on the SSG thread and the
    // result is reported on the EDT. A null reply or Intact false raises a severe error; an intact
    // renderer reports nothing.
    staticInitialize();
    SsgProcessor.invoke(() -> {
      String integrityPropStr = CheckRendererIntegrity(_sessionHandle);
      EdtUtils.invoke(() -> {
        String errorMsg = "Renderer integrity compromized: %s";
        String message;
        final boolean intact;
        if (integrityPropStr != null) {
          NeoProperty integrityProp = NeoProperty.fromString(integrityPropStr);
          intact = integrityProp.getBoolean("Intact");
          if (!intact) {
            message = integrityProp.getString("Message");
            NeoErrorManager.getSingleton().notify(new NeoException(String.format(errorMsg, message), NeoErrorManager.SEVERE));
          }
        } else {
          message = "Failed to query integrity";
          NeoErrorManager.getSingleton().notify(new NeoException(String.format(errorMsg, message), NeoErrorManager.SEVERE));
        }
      });
    });


  }

  /**
   * For internal use only.
   * @return The renderer management object.
   */
  public VisRendererManager getRendererManager()
  {
    return _visRendererManager;
  }

  /**
   * For internal use only.
   * @return the client specific session identifier
   */
  @Internal
  public long getClientId()
  {
    return _clientId;
  }
    
  private static final Map<Long, DrawableSession> _drawableSessionMap = new HashMap<Long, DrawableSession>();

  static {
    // Static initializers run in textual order, so this leaves the handle at 0. The shared local
    // renderer is then created lazily by staticInitialize.
    _localFallbackRenderer = 0;
  }

  private final Object _callbackFlushLock = new Object();
  /**
   * @internal
   * Used to ensure all callbacks have been processed.
   */
  @Internal
  public void flushCallbacksCallback()
  {
    // Must take the same lock as flushCallbacks, because notify needs the monitor; it wakes the
    // one thread waiting in flushCallbacks.
    synchronized (_callbackFlushLock) {
      _callbackFlushLock.notify();
    }
  }

  /**
   * @internal
   * Blocks until callback queue has been flushed
   */
  @Internal
  public void flushCallbacks()
  {
    // The lock is held while FlushCallbacks is queued, and wait() is what releases it. So the
    // notify from flushCallbacksCallback cannot arrive before this thread is waiting. Queuing
    // outside the lock could lose that wakeup and block here for good.
    synchronized (_callbackFlushLock) {
      SsgProcessor.invoke(() -> FlushCallbacks(_sessionHandle));
      try {
        _callbackFlushLock.wait();
      } catch (InterruptedException e) {
        // On interrupt the method returns without any confirmation that the callback queue was
        // flushed.
        _logger.log(NeoErrorManager.WARNING, "Unable to flush renderer callbacks");
      }
    }
  }

  /**
   * @internal
   * @param msg Node commands to be notified.
   */
  @Internal
  public void notifySsgNode(final NeoProperty msg)
  {
    // Runs on the EDT, and the message is dropped if there is no server connection, proxy or
    // executor. The node is queued first, then the blocking notify runs on the client executor so
    // the EDT does not wait.
    EdtUtils.invoke(() -> {
      ServerConnection serverConnection = _rootObject.getServer();
      NeoClient neoClient = serverConnection == null ? null : serverConnection.getServerProxy();
      ExecutorService executorService = neoClient == null ? null : neoClient.getExecutor();

      if (executorService != null) {
        _rootObject.execute("QueueNotifyStarSceneGraphNode", msg);
        executorService.execute(() -> _rootObject.executeAndWait("NotifyStarSceneGraphNode", msg));
      }
    });
  }

  /**
   * @internal
   */
  @Internal
  public static void handleCallback(long sessionHandle, String msg)
  {
    // msg carries ObjectHandle, MethodName and an optional Arguments entry. Callbacks for sessions
    // not in the map, such as after finish, are dropped silently.
    NeoProperty prop = NeoProperty.fromString(msg);
    long handle = prop.getLong("ObjectHandle");

    // get Session
    DrawableSession drawableSession = _drawableSessionMap.get(sessionHandle);
    if(drawableSession != null)
    {
      // get Object
      Object obj = drawableSession.getNativeObjectRegistry().hasObject(handle);
      if(obj != null)
      {
        // find method
        String methodName = prop.getString("MethodName");
        NeoProperty args = prop.containsKey("Arguments") ? prop.getNeoProperty("Arguments") : null;
        boolean useArguments = args != null;
        Method method = null;
        // With Arguments, the target must be a public method taking one NeoProperty; otherwise it
        // must be a public no-argument method. A failed lookup leaves method null and is reported
        // below.
        if(useArguments) {
          try {
            method = obj.getClass().getMethod(methodName, NeoProperty.class);
          }catch (Exception e) {
              //ignore error for now
          }
        } else {
          try {
              method = obj.getClass().getMethod(methodName);
          }catch (Exception e) {
              //ignore error for now
          }
        }

        if(method != null)
        {
          try {
            if(useArguments) {
              method.invoke(obj, args);
            } else {
              method.invoke(obj);
            }
          }catch (Exception e) {
            // Exceptions thrown by the target are reported here, not passed back to the native
            // caller.
            NeoErrorManager.getSingleton().notify(e);
          }
        }
        else
        {
          // report the missing method
          NeoErrorManager.getSingleton().notify(new Exception("Unable to find method " + methodName));
        }
      }
      else
      {
        NeoErrorManager.getSingleton().notify(new Exception("Unable to find object corresponding to handle " + handle));
      }
    }
  }

  private class ProcessChangeSetObserver extends ServerObserver
  {
    @Override
    protected void onError(NeoProperty serverMessage)
    {
      NeoMessageProcessor msgProcessor = new NeoMessageProcessor(serverMessage);
      String prettyPrint = msgProcessor.getCallbackMessage();
      _rootObject.print(prettyPrint);
    }

    @Override
    protected void updateSpecific(NeoProperty props)
    {
      if (!_shouldRun)
        return;

      final int iteration = props.getInt("Iteration");
      final int numBinaryChunks = props.getInt("BinaryDataCount");
      // Only change sets with binary chunks pause the simulation at their iteration. The matching
      // resume is queued on the EDT after DispatchSsgUpdates returns on the SSG thread.
      if (numBinaryChunks > 0)
          SsgProcessor.getSingleton().pauseSimulationIfNecessary(_rootObject, iteration);

      SsgProcessor.invoke(new Runnable() {
        @Override
        public void run() {
          DispatchSsgUpdates(_sessionHandle);

          EdtUtils.invoke(new Runnable() {
            @Override
            public void run()
            {
              // If the session finished in the meantime, no resume is issued.
              if (_shouldRun && numBinaryChunks > 0)
                SsgProcessor.getSingleton().resumeSimulationIfPossible(_rootObject, iteration);
            }
          });
        }
      });
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Events with no name, events after finish, and events without a server connection are
    // ignored.
    String pn = evt.getPropertyName();
    if (pn == null)
      return;

    if (!_shouldRun)
      return;

    if (_rootObject.getServer() == null)
      return;
    if (_rootObject.getServer().getServerProxy() == null)
      return;

    // update the rendering attributes, cached but also send to renderer process
    RenderingAttributes ra = getRenderingAttributes();
    if (ra == null)
      return;

    if (pn.equals("Triangulate")) {
      // Boolean-valued properties are unboxed, so a null new value throws.
      boolean val = (Boolean) evt.getNewValue();
      ra.useTriangulation(val);
    }
    if (pn.equals("InteractiveAA")) {
      boolean val = (Boolean) evt.getNewValue();
      ra.useInteractiveAA(val);
    }
    if (pn.equals("UsePointSprites")) {
      boolean val = (Boolean) evt.getNewValue();
      ra.renderPointsAsSpheres(val);
    }
    if (pn.equals("GradientBackground")) {
      boolean val = (Boolean) evt.getNewValue();
      ra.disableGradientBackground(val);
    }
    if (pn.equals("HighlightCaptionFont")) {
      String fontName = (String) evt.getNewValue();
      ra.setLabelFont(Font.decode(fontName));
    }
    if (pn.equals("GPUSettings")) {
      NeoProperty settingsProp = NeoProperty.fromString((String)evt.getNewValue());
      GPUSettings gpuSettings = new GPUSettings(settingsProp);

      ra.useGpuMemoryBuffers(gpuSettings.getUseGpuMemoryBuffers());
      ra.useGpuMemoryManagement(gpuSettings.getUseGpuMemoryManagement());
      ra.mergeGpuBuffers(gpuSettings.getMergeGpuBuffers());
      ra.useDisplayLists(gpuSettings.getUseDisplayLists());

      ra.setGpuUtilization(gpuSettings.getUtilizationLevel());
    }
    if (pn.equals("ClientRenderThreads")) {
      // The event value is not used; the resolved thread count is read from VisSettings.
      int num = VisSettings.getDefault().getResolvedNumberOfClientRenderThreads();
      ra.setNumberOfClientRenderThreads(num);
    }
    if (pn.equals("InteractorStyle")) {
      ra.setInteractorStyle(evt.getNewValue().toString());
    }
    if (pn.equals("Annotate")) {
      boolean val = (Boolean)evt.getNewValue();
      ra.setAnnotateInteraction(val);
    }
    if (pn.equals("RemoteRenderingCompression")) {
      // Compression goes straight to the renderer configuration, not through RenderingAttributes.
      int val = (Integer)evt.getNewValue();
      updateRemoteRendererCompression(val);
    }
  }

  /**
   * For internal use only.
   *
   * Starts streaming scene graph data from server.
   *
   * @return `true` if the scene graph has been properly initialized.
   */
  @Internal
  public boolean startSceneGraphListener()
  {
    ProcessChangeSetObserver changeSetObserver = new ProcessChangeSetObserver();
    _rootObject.getServer().addServerObserver("ProcessSceneGraphChanges", changeSetObserver);

    String clientHost = _rootObject.getServer().getServerProxy().getHost();
    if (_noConnectServer) {
      // The native session picks the port it listens on, and the server is then told to connect to
      // that port.
      final int port = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Integer>() {
        @Override
        public void runSpecific() {
          setReturnValue(GetSsgConnectionPort(_sessionHandle));
        }
      });

      // WaitForSsgConnection is queued without waiting, so the native side is already listening on
      // the port before the server is asked to connect. Its result is read only after the request
      // has been sent.
      SsgProcessor.ResultRunnable<Boolean> waitForConnectionRunnable = new SsgProcessor.ResultRunnable<Boolean>(){
          @Override
          public void runSpecific() {
              setReturnValue(WaitForSsgConnection(_sessionHandle));
          }
      };
      SsgProcessor.invoke(waitForConnectionRunnable);
      // client will connect to 'clientHost:port' --> client will make a connection from clientHost
      String ssgHost = clientHost;
      // The host sent with the request is the one the server connects to. It is localhost for
      // SERVER, the renderer host for DEDICATED, and otherwise the client host as reported by the
      // server proxy.
      if (_usedRenderingConnection == RendererConnection.SERVER) {
          ssgHost = "localhost";
      } else if (_usedRenderingConnection == RendererConnection.DEDICATED) {
          ssgHost = _remoteRendererHost;
      }

      _rootObject.getServer().getServerProxy().sendConnectSsgRequest(port, ssgHost);

      // On a failed connection this returns false before StartSceneGraphServer is sent; the
      // change-set observer added above stays registered.
      boolean connSuccess = waitForConnectionRunnable.getReturnValue();
      if (!connSuccess) {
        _logger.log(NeoErrorManager.SEVERE, "could not connect scene graph socket to client " + clientHost + ":" + port);
        return false;
      }
    } else {
      // figure out the host and port of the server or the renderer
      // and initialize the interface with host/port

      // connect to renderer
      final String serverHost;
      final int serverPort;
      // Local rendering connects to the server connection's host and port; the remote modes use
      // the root object's host and port.
      if (_usedRenderingConnection == RendererConnection.LOCAL) {
          serverHost = _rootObject.getServer().getServerHost();
          serverPort = _rootObject.getServer().getServerPort();
      } else {
          serverHost = _rootObject.getServerHost();
          serverPort = _rootObject.getServerPort();
      }

      boolean connSuccess = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Boolean>(){
          @Override
          protected void runSpecific()
          {
              setReturnValue(InitializeSocket(_sessionHandle, serverHost, serverPort));
          }
      });
      if (!connSuccess) {
          _logger.log(NeoErrorManager.SEVERE, "could not connect scene graph socket to " + serverHost + ":" + serverPort + " from " + clientHost);
          return false;
      }
    }
    
    NeoProperty params = new NeoProperty();
    params.put("clientId", _clientId);
    // Streaming is started for this client id only after the socket is connected.
    _rootObject.execute("StartSceneGraphServer", params);

    // make sure rendering attributes exist in the renderer
    getRenderingAttributes();
    
    VisSettings.getDefault().addPropertyChangeListener(this);

    // Synchronise the main view links.
    ClientServerObjectLinkManager.MainCurrentViewLinkManagement.synchronizeMainViewLinksOnStartup();
    
    // Sync the saved views between Java and the renderer.
    // Do not try to sync when starting star-ccm+ in headless mode
    if (!RootObject.isHeadless() && _rootObject.has(SceneManager.class) != null) {
      // Only scenes whose camera projection is set store their current view; the others are
      // skipped.
      for (Scene scene : _rootObject.has(SceneManager.class).getScenes()) {
        if(!scene.getCamera().isProjectionUnset()) {
            scene.getGenericInteractor().storeCurrentView();
        }
      }
    }
    return true;
  }

  /**
   * For internal use only.
   *
   * Flush all scene graph data to the renderer so that all scene graph data
   * has been loaded by the next command on the server.
   */
  public void flushAndWait()
  {
    // Runs on the server; finish calls it so pending scene graph data is flushed before teardown.
    _rootObject.execute("FlushSceneGraph");
  }

  /**
   * @return an array of all the fonts available to the remote renderer.
   */
  public String[] getSSGFonts()
  {
    return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String[]>(){
      @Override
      public void runSpecific() {
          setReturnValue(GetAvailableFonts(_sessionHandle));
      }
    });
  }

  /**
   * @return an array of all the fonts available to the local renderer.
   */
  public static String[] getLocalSSGFonts()
  {
    // The shared fallback renderer is created first if needed.
    staticInitialize();
    return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String[]>(){
      @Override
      public void runSpecific() {
        setReturnValue(GetLocalAvailableFonts(_localFallbackRenderer));
      }
    });
  }

  /**
   * For internal use only.
   *
   * @param dummy1
   * @return a string describing the capabilities of the renderer.
   */
  public String getCapabilities(boolean dummy1)
  {
    // The boolean arguments are not used.
    return getCapabilities(false, false);
  }

  /**
   * For internal use only.
   *
   * @param dummy1
   * @param dummy2
   * @return A string describing the capabilities of the renderer.
   */
  public String getCapabilities(boolean dummy1, boolean dummy2) {
    RootObject rootObject = _rootObject;
    // Runs on the EDT and, inside that, on the SSG thread. A temporary ViewObjectRenderer is
    // created and finished for the query, and any exception is returned as text rather than
    // thrown.
    return EdtUtils.invokeAndWait(new EdtUtils.ResultRunnable<String>() {
      @Override
      public void run()
      {
        String result = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>(){
          @Override
          public void runSpecific() {
            String result = "N/A";
            try {
              ViewObjectRenderer viewObjectRenderer = new ViewObjectRenderer("", null, rootObject);
              result = viewObjectRenderer.getCapabilities("Graphics");
              viewObjectRenderer.finish();
            } catch(Exception e) {
              result = e.toString();
            }
            setReturnValue(result);
          }
        });
        setReturnValue(result);
      }

    });
  }

  /**
   *
   * @param text The text.
   * @param font The font to use when rendering the text.
   * @param fontColor The color used when rendering the text.
   * @return An image showing the text using the specified font and color.
   */
  public BufferedImage getFontPreviewImage(String text, Font font, Color fontColor)
  {
    final int color, size;
    final boolean isBold, isItalic;
    final String family, finalText;

    // Packs the color as 0xAARRGGBB, so opaque red (255,255,0,0) gives 0xFFFF0000. An alpha of 128
    // or more makes the int negative, which this layout expects.
    color = (fontColor.getAlpha() << 24) | (fontColor.getRed() << 16) | (fontColor.getGreen() << 8) | (fontColor.getBlue());

    finalText = text;
    family = font.getName();
    size = font.getSize();
    isBold = font.isBold();
    isItalic = font.isItalic();
    return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<BufferedImage>(){
      @Override
      public void runSpecific() {
        setReturnValue(RenderStringToBitmap(_sessionHandle, finalText, family, size, isBold, isItalic, color));
      }
    });
  }

  /**
   *
   * @param text The text.
   * @param font The font to use when rendering the text.
   * @param fontColor The color used when rendering the text.
   * @return An image showing the text using the specified font and color.
   */
  public static BufferedImage getLocalFontPreviewImage(String text, Font font, Color fontColor)
  {
    // Local previews use the shared fallback renderer, so it is created first if needed.
    staticInitialize();
    final int color, size;
    final boolean isBold, isItalic;
    final String family, finalText;

    // Same 0xAARRGGBB packing as in getFontPreviewImage.
    color = (fontColor.getAlpha() << 24) | (fontColor.getRed() << 16) | (fontColor.getGreen() << 8) | (fontColor.getBlue());

    finalText = text;
    family = font.getName();
    size = font.getSize();
    isBold = font.isBold();
    isItalic = font.isItalic();
    return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<BufferedImage>(){
      @Override
      public void runSpecific() {
        setReturnValue(LocalRenderStringToBitmap(_localFallbackRenderer, finalText, family, size, isBold, isItalic, color));
      }
    });
  }

  /**
   * Writes the pixel data of an image to a file through the native session.
   *
   * @param image Image buffer to be stored in a file
   * @param filename Name of the file
   * @param transparentBackground Whether the background should be transparent.
   */
  public void writeImageToFile(BufferedImage image, String filename, boolean transparentBackground) {
    // Pixels are read in the default ARGB form, row by row, with a scan width equal to the image
    // width; a 4x3 image gives 12 ints.
    final int imgData[] = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());

    // Waits for the write to complete before returning.
    SsgProcessor.invokeAndWait(new SsgProcessor.CompletableRunnable(){
      @Override
      protected void runSpecific() {
        PrintBufferToFile(_sessionHandle, imgData, image.getWidth(), image.getHeight(), filename, transparentBackground);
      }
    });
  }

  /**
   *
   * @param objectKey The client server object key for the object you wish to access.
   * @param <T> The type of the object you wish to access.
   * @return a client server Object
   */
  public <T extends ClientServerObject> T getObject(String objectKey)
  {
    // Empty keys return null. While the server is closing, only objects already in the registry
    // are returned; otherwise null.
    if (!objectKey.isEmpty()) {
      ObjectRegistry registry = _rootObject.getObjectRegistry();
      ClientServerObjectKey key = registry.generateObjectKey(objectKey);

      if (!_rootObject.getServer().isClosing()) {
        return registry.<T>getObject(key);
      } else {
        ClientServerObject obj = registry.hasObject(key);
        if (obj != null)
          return (T) obj;
      }
    }
    return null;
  }

  

  void log(String message)
  {
      // Failures while printing, including a missing server connection, are swallowed so logging
      // does not throw.
      try {
          ServerConnection serverConnection = _rootObject.getServer();
          serverConnection.print(message);
      } catch (Exception e) {
          //ignored
      };
  }
  
  /**
   * For internal use only.<br>
   *
   * @param prefix Prefix the message with this string.
   * @param message Log this message.
   */
  public void log(String prefix, String message)
  {
    log(prefix + message);
  }

  @Internal
  public void SSGLoggingCallback(final NeoProperty args) {
    EdtUtils.invoke(new Runnable() {
      @Override
      public void run() {
        log(args.getString("Message"));
      }
    });
  }

  /**
   * User-facing messages reported by the renderer, identified by a numeric id.
   */
  private enum UserMessages implements Localizable, SerializableEnum {
    /**
     * Each constant's id, returned by getValue, identifies the message regardless of declaration
     * order.
     */
    @StarField("Hardcopy scaled up to requested resolution %1$dx%2$d from %3$dx%4$d, due to limitations of the graphics sub-system.")
    HARDCOPY_SCALED_DDDD(0),
    @StarField("Vector displayer with LIC at high resolutions may exceed graphics hardware memory. Please lower the resolution to <= 4096 pixels, or enforce Mesa OpenGL.")
    LIC_RESOLUTION_EXCEEDED(1);

    private static final String IdTag = "UserMessageId";
    private final int value;
    private final String formatString;

    private UserMessages(int value) {
      this.value = value;
      this.formatString = Localizer.getField(this.name());
    }

    @Override
    public int getValue() {
      return value;
    }

    @Override
    public String getPresentationName() {
      return formatString;
    }
  }

  @Internal
  public void UserMessageCallback(final NeoProperty args) {
    EdtUtils.invoke(new Runnable() {
      @Override
      public void run() {
        UserMessages msg;
        try {
          // Ids without a matching constant are dropped; only dev builds log them.
          msg = args.getEnum(UserMessages.IdTag, UserMessages.class);
        } catch (IllegalArgumentException e) {
          // Note: Unknown user message IDs are suppressed except for dev builds.
          RootObject rootObject = _rootObject;
          if (rootObject != null && rootObject.isConnected() && rootObject.isDevBuild()) {
            log("Unknown SSG user message " + args.toString() + "\n");
          }
          return;
        }

        // Need to preserve order of arguments in args, passed by running index "0", "1" etc.
        ArrayList<Object> vararg = new ArrayList<>();
        Hashtable<String, Object> ht = args.getHashtable();
        // Arguments are keyed "0", "1" and so on, and are collected until the first missing index;
        // keys "0", "1" and "3" yield two arguments.
        for (int i = 0; ; i++) {
          Object arg = ht.get(Integer.toString(i));
          if (arg == null) {
            break;
          }
          vararg.add(arg);
        }
        // Note: Formatted message is built from argument data in the EDT of the client, in order to reflect the
        //       possibly different locale of the user, rather than the server.
        String formattedMsg;
        try {
          // A format string that does not fit the arguments is dropped; only dev builds log it.
          formattedMsg = String.format(msg.getPresentationName(), vararg.toArray(new Object[vararg.size()]));
        } catch (IllegalFormatException e) {
          // Note: Invalid message formats are suppressed except for dev builds.
          RootObject rootObject = _rootObject;
          if (rootObject != null && rootObject.isConnected() && rootObject.isDevBuild()) {
            log("Invalid SSG user message format \"" + msg.getPresentationName() + "\" with input " + args.toString() + "\n");
          }
          return;
        }
        log(formattedMsg + "\n");
      }
    });
  }

  /**
   * Shuts down the drawable session and releases its native resources.
   */
  public void finish()
  {
    try {
      // Teardown order is: stop settings events, flush pending scene graph data, finish the
      // renderer manager, drain the EDT, finalize scenes, then stop the observers through
      // _shouldRun and remove them from the server. An exception in any step skips the rest of
      // this block; the observers are then stopped through _shouldRun, the EDT is drained and the
      // error is reported. The native session is torn down either way.
      VisSettings.getDefault().removePropertyChangeListener(this);

      flushAndWait();
      _visRendererManager.finish();
      // getRendererManager returns null from here on.
      _visRendererManager = null;


      EdtUtils.flush();
      if (_rootObject.has(SceneManager.class) != null) {
        SceneManager sm = _rootObject.<SceneManager>get(SceneManager.class);
        for (Scene scene : sm.getScenes()) {
          scene.finalizeDrawableScene();
        }
      }

      _shouldRun = false;
      _rootObject.getServer().removeReconnectObserver(_reconnectObserver);
      _rootObject.getServer().removeServerObserver("SceneGraphNotify", _sceneGraphNotifyObserver);
      _rootObject.getServer().removeServerObserver("SceneGraphJournal", _rendererJournalObserver);
    } catch (Exception e) {
      _shouldRun = false;
      EdtUtils.flush();
      NeoErrorManager.getSingleton().notify(e);
    }
    SsgProcessor.invoke(new Runnable() {

      @Override
      public void run() {
        // Removing the map entry first means handleCallback drops later native callbacks for this
        // handle before the session is destroyed. The tunnel is closed after the session, and
        // errors while disconnecting it are ignored.
        DrawableSession._drawableSessionMap.remove(_sessionHandle);
        getNativeObjectRegistry().unregisterObject(_sessionHandle);
        UninstallEventLogger(_sessionHandle);
        DestroySession(_sessionHandle);
        if (_tunnel != null) {
          try {
            _tunnel.disconnect();
          } catch (Exception cancel) {
            //ignore
          }
        }
      }
    });

    // Undoes the registration made first in the constructor.
    SsgProcessor.getSingleton().unregister(_rootObject);
  }

  /**
   * Observer for starting a new scene graph listener after server reconnect
   */
  private class ServerReconnectObserver implements Observer
  {
    public void update(Observable o, Object arg)
    {
      // After a reconnect the scene graph listener is started again, unless the session has
      // finished.
      if (_rootObject != null && _shouldRun)
        DrawableSession.this.startSceneGraphListener();
    }
  }
  
  /**
   * @param props renderer properties to apply
   */
  private void configureRenderer(final NeoProperty props) {
    final String propString = props.toString();
    SsgProcessor.invoke(() -> ConfigureRenderer(_sessionHandle, propString));
  }

  private void updateRemoteRendererCompression(int compression) {
    NeoProperty prop = new NeoProperty();
    prop.put("RemoteRenderingCompression", compression);
    configureRenderer(prop);
  }

  /**
   * For internal use only.
   * 
   * Get the properties from the renderer (shared state)
   * @return renderer properties
   */
  NeoProperty getRenderingAttributesProps() {
      return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<NeoProperty>() {
          @Override
          public void runSpecific() {
            // Read on the SSG thread and parsed into a NeoProperty.
            String rendererParamString = GetRenderingAttributes(_sessionHandle);
            setReturnValue(NeoProperty.fromString(rendererParamString));
          }
      });
  }

  /**
   * For internal use only.
   * 
   * Send new properties to the renderer (shared state)
   * @param prop renderer properties to apply
   */
  void setRenderingAttributesProps(NeoProperty prop) {
      // Ignored after finish. The new attributes are sent asynchronously, then every scene and
      // plot is rendered again.
      if (_shouldRun) {
        final String propertiesString = prop.toString();
        SsgProcessor.invoke(new Runnable(){
            @Override
            public void run() {
                SetRenderingAttributes(_sessionHandle, propertiesString);
            }
        });

        // render all scenes, as the rendering attributes changed
        if (_rootObject.has(SceneManager.class) != null) {
          for (Scene scene: _rootObject.has(SceneManager.class).getScenes()) {
            scene.render();
          }
        }
        if (_rootObject.has(PlotManager.class) != null) {
          for (StarPlot plot: _rootObject.getPlotManager().getPlots()) {
            plot.render();
          }
        }
      }
  }

  /**
   * For internal use only.
   *
   * @return The Rendering attributes
   */
  public RenderingAttributes getRenderingAttributes() {
      if (_renderingAttributes == null) {
          _renderingAttributes = new RenderingAttributes(this);
      }
      return _renderingAttributes;
  }
  
  /**
   * @return true if vis has been enabled.
   *
   * For internal use only.
   */
  public static boolean isVisEnabled()
  {
    return SsgProcessor.getSingleton().isVisEnabled();
  }
}
