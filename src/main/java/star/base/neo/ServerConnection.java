package star.base.neo;

import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import star.common.StarCommandParser;
import star.common.StarSettings;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/** Connect to a remote server, start a server and instruct it to load a simulation, or both.
 */
public class ServerConnection {
    private final static Logger logger = Logger.getLogger(ServerConnection.class.getName());

    private static final String SERVER_CONNECTION_FAILED = "Server connection failed";

    private String _serverHost;             // name of the host running the NeoServer that this client
                                            // is communicating with

    private int _serverPort;                // port on which the NeoServer accepts connections

    private Boolean _isRemote = null;

    /**
     * A tunnel always counts as remote. The answer is cached only once a host is known, so a null
     * host is checked again on each call.
     */
    public boolean isRemote() {
        if (_tunnel != null) {
            return true;
        }
        if (_isRemote != null) {
            return _isRemote;
        }
        // The remote flag is worked out lazily because _serverHost is set after construction
        // starts.
        final boolean remote = !StarCommandParser.isLocalHost(_serverHost);
        if (_serverHost != null) {
            _isRemote = remote;
        }
        return remote;
    }

    private NeoClient _serverProxy = null;             // client/server mode interface to the remote server, is NULL for server submission.
    private ObjectRegistry _objectRegistry;

    /**
     * This counter is shared by all instances and is never decremented, so output names are not
     * reused after a connection closes.
     */
    private static int _nInstances = 0;

    // the string that will be used on the client side to differentiate this server in all outputs
    private String _outputName = null;

    // note that _reconnectObservable and _closeObservable are initialized even when we
    // don't create a connection to a running server

    // 'observable' to notify observers when the connection has been re-established
    private NeoObservable _reconnectObservable = new NeoObservable();

    /**
     * Observers receive the CloseOption that caused the close as the update argument.
     */
    private NeoObservable _closeObservable = new NeoObservable(); // notified with the option that caused
                                                                     // disconnect or
                                                                     // close

    private ServerProcess _serverProcess = null; // null if we created a
                                                    // connection to a running server

    public boolean hasServerProcess()
    {
        return _serverProcess != null;
    }

    public ServerProcess getServerProcess() {
        return _serverProcess;
    }

    private void setServerProcess(final ServerProcess proc) {
        _serverProcess = proc;
    }

    ForwardSshTunnel _tunnel = null;


    /**
     * track a list of any external reporters which need notified when we close.
     */
    private Vector<NeoProcessReporter> _reporters = new Vector<NeoProcessReporter>();

    private boolean _closing = false;

    private boolean _connectionFailed = false;

    /**
     * Create a client interface to a neo server process already executing/listening on a specified hostname and port. Use
     * the clientNotifyHandler to implement notification callbacks.
     *
     * @param hostname the hostname or IP address of the server
     * @param port     the port on which the server accepts connections
     * @throws NeoException if there is an error in the underlying neo code (usually an IO problem).
     */
    public ServerConnection(String hostname, int port) {
        this(hostname, port, createOutputName());
    }


    /**
     * Create a client interface to a neo server process already executing/listening on a specified hostname and port,
     * and using a specified output name.
     * 
     * This output name will be used to distinguish it from other simulations when output is
     * placed in tabular form in the output window.
     * 
     * @param hostname   the hostname or IP address of the server
     * @param port       the port on which the server accepts connections
     * @param outputName the string identifying the server in the output window.
     * @throws NeoException if there is an error in the underlying neo code (usually an IO problem).
     */
    public ServerConnection(String hostname, int port, String outputName) {
        _serverHost = hostname;
        _serverPort = port;

        setOutputName(outputName);

        // The notify handler and registry are created only after connect() returns, so a failed
        // connect leaves both null.
        _serverProxy = new NeoClient(this);
        _serverProxy.connect();

        // create a local machine notification eavesdropper.
        _clientNotifyHandler = new ClientNotifyHandler(this);

        // create the remote object registry
        _objectRegistry = new ObjectRegistry(this);

    }


    /**
     * Create a client interface to a neo server process on a specified hostname and port, communicating through a Java
     * SSH tunnel.
     * 
     * 
     * @param hostname     the hostname or IP address of the server
     * @param port         the port on which the server accepts connections
     * @param outputName   the string identifying the server in the output window.
     * @param tunnelName   the name of the host to use as tunneling host over SSH.
     * @param tunnelUser   the user name to be used for SSH tunneling.
     * @throws NeoException if there is an error in the underlying neo code (usually an IO problem).
     */
    public ServerConnection(String hostname, int port, String outputName, String tunnelName, String tunnelUser) {

        // The tunnel must be connected before the client is built, because the client connects to
        // the tunnel's local end.
        _tunnel = new ForwardSshTunnel(hostname, port, tunnelName);

        if (null != tunnelUser) {
            _tunnel.setUserName(tunnelUser);
        }
        _tunnel.connect();

        // From here on, host and port name the local tunnel endpoint, not the remote server.
        // getServerHost() and toString() therefore report the local side.
        _serverHost = _tunnel.getLocalHostName();
        _serverPort = _tunnel.getLocalPort();

        setOutputName(outputName);

        try {
            _serverProxy = new NeoClient(this);
            _serverProxy.connect();

            // create a local machine notification eavesdropper.
            _clientNotifyHandler = new ClientNotifyHandler(this);

            // create the remote object registry
            _objectRegistry = new ObjectRegistry(this);
        } catch (final NeoException e) {
            // Tear down the tunnel before rethrowing, so a failed NeoClient setup does not leave
            // the forward open.
            _tunnel.disconnect();
            throw e;
        }
    }


    /** Start, and connect to a server described by the given server process.
     * 
     * @param server the object containing the command and monitoring information for
     * the server process.
     * @throws NeoException if connection fails.
     */
    public ServerConnection(final ServerProcess server) {
        this(server, createOutputName());
    }

    /** System property naming the host for which proxy servers are spawned after
     * connecting to a server. Not used for batch submission servers.
     * General use
     * -J-Dstar.proxyHost=192.168.56.1
     */
    private static final String PROXY_SERVER_HOST = System.getProperty("star.proxyHost");

    /** Start, and connect to a server from the server object, and give it a name (used for loggging)
     * 
     * @param server the object containing the command and monitoring information for
     * the server process.
     * @param outputName the name of the server for use in logging
     * @throws NeoException if connection fails.
     */
    public ServerConnection(final ServerProcess server, final String outputName) {
        setServerProcess(server);
        _serverHost = server.getServerHost();
        _serverPort = server.getServerPort();

        setOutputName(outputName);
        // The process reporter is recorded so closeConnection can stop it.
        _reporters.add(server.getProcessReporter());

        // For a Windows HPC submission there is no proxy, notify handler or registry. Later
        // closeConnection() only marks closing, and reconnect() does nothing.
        if (!ServerProcess.isWindowsHpcServerSubmission()) {

            _serverProxy = new NeoClient(this);
            try {
                _serverProxy.connect();
            } catch (final NeoException e) {
                // retry with the host name cut at the first dot
                final int dot = _serverHost.indexOf('.');
                if (dot == -1) {
                    closeConnection(CloseOption.Close);
                    throw e;
                }

                _serverHost = _serverHost.substring(0, dot);
                try {
                    _serverProxy.connect();
                } catch (final NeoException e2) {
                    closeConnection(CloseOption.Close);
                    throw e; // reraise the original one
                }
            }
            
            // create a local machine notification eavesdropper.
            _clientNotifyHandler = new ClientNotifyHandler(this);

            // create the remote object registry
            _objectRegistry = new ObjectRegistry(this);

            try {
                // The proxy is spawned only when the star.proxyHost property is set and non-empty.
                // Verbose is true when the server command contains "-proxydebug".
                if (PROXY_SERVER_HOST != null && !PROXY_SERVER_HOST.isEmpty()) {
                    final NeoProperty args = new NeoProperty();
                    args.put("Host", PROXY_SERVER_HOST);
                    args.put("ServerCommand", ServerProcess.getServerCommand());
                    args.put("Verbose", ServerProcess.getServerCommand().indexOf("-proxydebug") != -1);

                    getServerProxy().execute("SpawnProxyServer", args);
                }
            } catch (final NeoException e) {
                // The server is already connected here, so close it before rethrowing. With Close,
                // the started server is also killed.
                closeConnection(CloseOption.Close);
                throw e;
            }
        }
    }

    /**
     * Attempt to start a new compute server, run the specified simulation, and connect to that server.
     * 
     * @param userAtHost   the string describing the user name and host, formatted as userName@hostName.
     * @param simFile      the path to the simulation file (or the String "NULL" if not running on un-saved simulation)
     * @throws NeoException if the connection fails.
     */
    public ServerConnection(final String userAtHost, final String simFile) {
        this(userAtHost, simFile, createOutputName());
    }

    /**
     * Attempt to start a new compute server, run the specified simulation, and connect to that server.
     * 
     * @param userAtHost   the string describing the user name and host, formatted as userName@hostName.
     * @param simFile      the path to the simulation file (or the String "NULL" if not running on un-saved simulation)
     * @param outputName   the string identifying the server in the output window.
     * @throws NeoException if the connection fails.
     */
    public ServerConnection(final String userAtHost, final String simFile, final String outputName) {
        // The server process starts before delegating, so a start failure throws before any
        // connection state exists.
        this(new ServerProcess(simFile).start(userAtHost, outputName, logger), outputName);
    }

    /** Start a server with the given command and connect to it.
     * 
     * @param currentHost current host
     * @param currentUser current user
     * @param currentCmd current command
     * @param currentOutputName output name
     * @throws NeoException if there is a problem creating the server.
     */
    public ServerConnection(final String currentHost, final String currentUser, final String currentCmd, final String currentOutputName) {
        this(new ServerProcess().start(currentUser, currentHost, currentCmd, currentOutputName, logger), currentOutputName);
    }

    /**
     * Return the watchdog monitoring this server process.
     * 
     * @return the watchdog monitoring the server.
     */
    public ProcessWatchdog getServerProcessWatchdog() {
        // This only works when hasServerProcess() is true; otherwise getServerProcess() is null.
        return getServerProcess().getProcess();
    }

    /**
     * Reset connection between client and server and notify the reconnect observers.
     */
    public void reconnect() {
        // Nothing happens after close or for submissions without a proxy. The proxy reconnects
        // before the notify handler, and observers are told only after both succeed.
        if (_serverProxy == null || isClosing()) {
            return;
        }

        _serverProxy.connect();
        _clientNotifyHandler.connect();

        _reconnectObservable.notifyObservers();
    }

    /**
     * Add an observer to this server's reconnection notifying service. The observer will be notified when
     * {@link #reconnect reconnect} is called.
     * 
     * @param anObserver an observer of reconnection on this server object
     */
    public void addReconnectObserver(final Observer anObserver) {
        _reconnectObservable.addObserver(anObserver);
    }

    /**
     * Remove an observer from this server's reconnection notifying service.
     * 
     * @param anObserver the observer to remove.
     */
    public void removeReconnectObserver(final Observer anObserver) {
        _reconnectObservable.deleteObserver(anObserver);
    }

    /**
     * Add an observer to this server's close/disconnect notifying service. The observer will be notified when
     * {@link #closeConnection closeConnection} is called.
     *
     * @param anObserver an observer of closing on this server object
     */
    public void addCloseObserver(final Observer anObserver) {
        _closeObservable.addObserver(anObserver);
    }

    /**
     * Remove an observer from this server's close notifying service.
     * 
     * @param anObserver the observer to remove.
     */
    public void removeCloseObserver(final Observer anObserver) {
        _closeObservable.deleteObserver(anObserver);
    }

    public enum CloseOption {
        Disconnect,
        Close,
        ForceClose;
    }

    /**
     * Close the connection between the client and server.
     */
    public synchronized void closeConnection(final CloseOption closeOption) {
        // Closing is flagged before the null check, so even a connection without a proxy stops
        // reconnect() and connectionFailed(). A second call returns here because the proxy was
        // nulled.
        _closing = true;
        if (_serverProxy == null) {
            return;
        }

        // Observers are notified before anything is torn down, so they can still use the proxy.
        _closeObservable.notifyObservers(closeOption); // let the world know we're closing

        int ncc = 0;

        try {
            // ncc counts clients attached to the server. If the query fails, ncc stays 0.
            ncc = _serverProxy.getObservers().getVector("clients").size();
        } catch (final Exception e) {
            // we are likely closing the server already
        }

        // Close and ForceClose kill the server, and ForceClose also passes true. Disconnect leaves
        // the server running.
        if (closeOption != CloseOption.Disconnect) {
            try {
                _serverProxy.kill(closeOption == CloseOption.ForceClose);
            } catch (final Exception e) {
                // we are likely closing the server
                // already
            }
        } else {
            if (hasServerProcess()) {
                // This is only done for servers this client started.
                _serverProxy.execute("RedirectStandardStreams"); // makes sure console
                                                                 // messages goes to the
                                                                 // server's std err or
                                                                 // stdout
            }
        }

        boolean cleanUp = false;
        if (getServerProcess() != null && closeOption != CloseOption.Disconnect) {
            // Process cleanup runs only when at most one client was counted, or on ForceClose.
            // cleanUp is true only when exactly one client was counted, so a failed count (0)
            // reports false to reporters.
            if ((ncc < 2) || (closeOption == CloseOption.ForceClose)) // no other
                                                                             // simulations being
                                                                             // controlled
            {
                if (ncc == 1) {
                    cleanUp = true;
                }
                getServerProcess().cleanup(closeOption, getOutputName(), logger);
            }
        }

        // finish() failures are only logged, so the rest of the teardown still runs.
        try {
            _serverProxy.finish();
        } catch (final Exception e) {
            logger.log(Level.WARNING, e.getLocalizedMessage(), e);
        }

        _serverProxy = null;
        try {
            _clientNotifyHandler.finish();
        } catch (final Exception e) {
            logger.log(Level.WARNING, e.getLocalizedMessage(), e);
        }

        _clientNotifyHandler = null;

        // Reporters are stopped after the proxy and handler are finished, then cleared.
        for (final NeoProcessReporter rep : _reporters) {
            rep.stopReporting(cleanUp);
        }

        _reporters.clear();

        // A tunnel disconnect failure is ignored so the registry is still finished.
        if (_tunnel != null) {
            try {
                _tunnel.disconnect();
            } catch (final Exception e) {
                // it may have been disconnected by someone else
            }
        }

        if (_objectRegistry != null) {
            _objectRegistry.finish();
        }
        _objectRegistry = null;
    }

    public boolean isClosing() {
        return _closing;
    }

    public void setClosing() {
        this._closing = true;
    }

    public boolean hasConnectionFailed() {
        return _connectionFailed;
    }

    /**
     * Check if the client socket connection is still valid. If it is not, then close the connection.
     */
    public void connectionFailed() {
        // This only acts when not already closing and the proxy is missing or fails its test. The
        // close runs through runQuietly under SERVER_CONNECTION_FAILED.
        if (!_closing && (_serverProxy == null || !_serverProxy.testConnection())) {
            _connectionFailed = true;

            NeoErrorManager.getSingleton().runQuietly(SERVER_CONNECTION_FAILED, () -> closeConnection(CloseOption.Close));
        }
    }

    public NeoClient getServerProxy() {
        return _serverProxy;
    }

    private ClientNotifyHandler _clientNotifyHandler;

    public ClientNotifyHandler getClientNotifyHandler() {
        return _clientNotifyHandler;
    }

    public ObjectRegistry getObjectRegistry() {
        return _objectRegistry;
    }

    /**
     * Get the name of the host running the NeoServer that this client is communicating with.
     *
     * @return the host name or IP address of the server
     */
    public String getServerHost() {
        return _serverHost;
    }

    /**
     * Get the port on the server host running the NeoServer that this client is communicating with.
     *
     * @return the server's TCP port
     */
    public int getServerPort() {
        return _serverPort;
    }

    public boolean isConnectedThroughTunnel() {
        return _tunnel != null;
    }

    public ForwardSshTunnel getTunnel() {
        return _tunnel;
    }

    /**
     * Add an observer for a specific command to this server.
     * 
     * @param command the server command name
     * @param anObserver the object to register with the client notify handler
     */
    public void addServerObserver(final String command, final ServerObserver anObserver) {
        // The handler is null after closeConnection() and for HPC submissions, so this must be
        // called only while connected. removeServerObserver checks for null instead.
        _clientNotifyHandler.addObserver(command, anObserver);
    }

    /**
     * Remove an observer for a specific command to this server.
     * 
     * @param command the server command name
     * @param anObserver the object to remove from the client notify handler
     */
    public void removeServerObserver(final String command, final ServerObserver anObserver) {
        if (null != _clientNotifyHandler) {
            _clientNotifyHandler.removeObserver(command, anObserver);
        }
    }

    public void print(final Object msg) {
        print(msg, Level.INFO);
    }

    public void println(final Object msg) {
        println(msg, Level.INFO);
    }

    public void print(final Object msg, final Level severity) {
        final SeverityMessage sevMsg = new SeverityMessage(msg, severity);
        NeoSystemOut.print(getOutputName(), sevMsg);
    }

    public void println(final Object msg, final Level severity) {
        final SeverityMessage sevMsg = new SeverityMessage(msg, severity);
        NeoSystemOut.println(getOutputName(), sevMsg);
    }

    @StarField(value = "Star %1$d")
    private static final String STAR_NUM;

    static {
        STAR_NUM = Localizer.getField("STAR_NUM");
    }

    public static synchronized String createOutputName() {
        // This is synchronized because the counter is static. With the annotated format, the third
        // call returns "Star 3".
        return String.format(STAR_NUM, ++_nInstances);
    }

    private void setOutputName(final String anOutputName) {
        _outputName = anOutputName;
    }

    public String getOutputName() {
        return _outputName;
    }

    @StarField(value = "Simulation@%1$s:%2$d")
    private static final String TO_STRING_FORMAT;

    static {
        TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");
    }

    @Override
    public String toString() {
        // With the annotated format, host "h" and port 1234 give "Simulation@h:1234". Through a
        // tunnel, this shows the local endpoint.
        return String.format(TO_STRING_FORMAT, _serverHost, _serverPort);
    }
    
    // deprecated methods

    @Deprecated
    public static String getRshCommand() {
        return StarSettings.getSingleton().getGenericRemoteShellSettings().getRemoteShell().getCommandAndOptions();
    }

    @Deprecated
    public static void setRshCommand(final String s) {
        StarSettings.getSingleton().getGenericRemoteShellSettings().setRemoteShell(s);
    }

    @Deprecated
    public static String getServerCmd() {
        return ServerProcess.getServerCommand();
    }

    @Deprecated
    public static String getServerCmd(final String sessionFile) {
        return ServerProcess.getServerCommand(sessionFile);
    }

    @Deprecated
    public static void setServerCmd(final String cmd) {
        ServerProcess.setServerCommand(cmd);
    }

    @Deprecated
    public static boolean submitBatchJob() {
        return ServerProcess.isWindowsHpcServerSubmission();
    }

    @Deprecated
    public static boolean submitBatchJob(final String command) {
        return ServerProcess.isWindowsHpcServerSubmission(command);
    }

    @Deprecated
    public static String getDefaultRemoteShellOptions(final String rshCmd) {
        return RemoteShellFactory.getRemoteShell(rshCmd).getOptions();
    }

    @Deprecated
    public static String getRemoteCommand(final String host, final String user, final String command) {
        return ServerProcess.getRemoteCommand(host, user, command);
    }

    @Deprecated
    public static String getDefaultHost() {
        return ServerProcess.getDefaultHost();
    }

    @Deprecated
    public static void setDefaultHost(final String host) {
        ServerProcess.setDefaultHost(host);
    }

    @Deprecated
    public static String getDefaultUser() {
        return ServerProcess.getDefaultUser();
    }

    @Deprecated
    public static void setDefaultUser(final String user) {
        ServerProcess.setDefaultUser(user);
    }

    @Deprecated
    public static String getSimFile() {
        return ServerProcess.getSimFile();
    }

    @Deprecated
    public static void setSimFile(final String file) {
        ServerProcess.setSimFile(file);
    }
}
