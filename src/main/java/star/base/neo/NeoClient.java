package star.base.neo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import star.annotation.Internal;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Implements a generic interface for calling remote methods. This class
 * provides a generic implementation of the remote client. The converting of
 * command name and arguments should be handled by the concrete implementation.
 *
 */
public class NeoClient {

	private static final Logger logger = Logger.getLogger(NeoClient.class.getName());
	/**
	 * Used both to encode outgoing requests and to decode the reply stream, so changing it affects
	 * both directions of the RPC socket.
	 */
	public static String DEFAULT_ENCODING = "UTF-8";

	// *************************************************************************
	// Constants
	// *************************************************************************

	public static final String MACRO_TAG = "macro";

	public static final String HOST_TAG = "host";

	public static final String PORT_TAG = "port";

	public static final String COMMAND_TAG = "command";

	public static final String EXECUTE_TAG = "Execute";

	public static final String METHOD_TAG = "method";

	public static final String PARAMS_TAG = "params";

	public static final String GET_OBSERVERS_TAG = "GetObservers";

	public static final String CONNECT_NOTIFY_TAG = "ConnectNotify";

	private static final String EXITING_DUE_TO_NON_RECOVERABLE_ERROR = "Exiting due to non-recoverable error";

// *************************************************************************
	// Private Static Data
	// *************************************************************************

	private static boolean _verbose = false;

	/***
	 * Tells the Client object to print host connection data for debugging
	 * purposes
	 */
	public static boolean isVerbose() {
		return _verbose;
	}

	public static void setVerbose(boolean verbose) {
		_verbose = verbose;
	}

	// *************************************************************************
	// Private Data
	// *************************************************************************
	private Socket _socket = null;
	private BufferedReader _input = null;
	private NeoObservable _startedServerCallObservable = new NeoObservable();
	private NeoObservable _finishedServerCallObservable = new NeoObservable();
	private NeoObservable _nonRecoverableServerErrorObservable = new NeoObservable();
	private NeoException _nonRecoverableException = null;
	private ServerConnection _serverConnection;
	/**
	 * Single-threaded. finish() shuts it down and sets it to null, so getExecutor() returns null
	 * after finish().
	 */
	private ExecutorService _executor = Executors.newSingleThreadExecutor();
	private boolean _macroPlaying = false;
	private boolean _exiting = false;
	/**
	 * Stays 0 until the AddObserver reply arrives, and closeConnection() resets it to 0, so the
	 * next connect obtains a new id.
	 */
	private long _clientId = 0;

	public NeoClient(ServerConnection serverConnection) {
		_serverConnection = serverConnection;
	}

	/**
	 * Does nothing while a socket is held. Uses the server process's socket when one exists,
	 * otherwise opens a TCP connection to the configured host and port, then registers as an
	 * observer to get the client id.
	 */
	public synchronized void connect() {
		if (_socket == null) {

			boolean hasServerSocket = true;

			try {

				if (_serverConnection.getServerProcess() != null) {
					_socket = _serverConnection.getServerProcess().getServerSocket();
				}

				if (_verbose) {
					if (hasIPv6()) {
						_serverConnection.println("NeoClient - Found Ipv6 Addresses on host\t");
					} else {
						_serverConnection.println("NeoClient - Found Ipv4 Only Addresses on host\t");
					}

					_serverConnection
							.println("NeoClient - Attempting connection to\t" + InetAddress.getByName(_serverConnection.getServerHost()));
				}

				if (_socket == null) {
					hasServerSocket = false;
					_socket = new Socket(_serverConnection.getServerHost(), _serverConnection.getServerPort());
				}

				// Requests and replies are small messages, so Nagle batching is turned off to
				// avoid a delay on each call.
				_socket.setKeepAlive(true);
				_socket.setTcpNoDelay(true);

				if (_verbose) {
					_serverConnection.println("NeoClient - Connected rpc socket on host\t" + _socket);
				}

				// Setup the input parser
				InputStream is = _socket.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, DEFAULT_ENCODING);
				_input = new BufferedReader(isr, _socket.getReceiveBufferSize());

				// Have the remote side add an observer
				addObserver();
			} catch (Exception e) {

				// If we aren't connected, then abort this connection
				// attempt
				if (!hasServerSocket) {
					if (_verbose) {
						_serverConnection.println("NeoClient - Failed to connect to server\t" + _serverConnection.getServerHost() + "\t" + e.getMessage());
					}

					// close socket if open
					closeConnection();
				}
				// Rethrow the exception
				throw new NeoException(e);
			}
		}
	}

	// Reports whether the server host resolves to any IPv6 address
	private boolean hasIPv6() {
		boolean bHas = false;
		try {
			InetAddress[] addrList = InetAddress.getAllByName(_serverConnection.getServerHost());
			for (int i = 0; i < addrList.length; i++) {
				_serverConnection.println(addrList[i]);
				if (addrList[i] instanceof Inet6Address) {
					_serverConnection.println("NeoClient - IPV6 address:\t" + addrList[i]);
					bHas = true;
				} else if (addrList[i] instanceof Inet4Address) {
					_serverConnection.println("NeoClient - IPV4 Address\t" + addrList[i]);
				}
			}
			return bHas;
		} catch (Exception e) {
			return false;
		}
	}

	private synchronized void closeConnection() {
		if (_socket != null) {
			try {
				if (_input != null) {
					_input.close();
				}
			} catch (IOException ioe) {
			}
			_input = null;
			try {
				if (_socket != null) {
					_socket.close();
				}
			} catch (IOException ioe) {
			}
			_socket = null;
			// Sent as clientId by later notify and service requests, so those need a fresh connect
			// after this.
			_clientId = 0;
		}
	}

	/**
	 * Make this client a macro playing client (i.e. not interactive)
	 */
	public void setMacroPlaying(boolean playing) {
		_macroPlaying = playing;
	}

	/**
	 * @deprecated Use setMacroPlaying() method.
	 */
	@Deprecated
	public void setPlaying(boolean playing) {
		setMacroPlaying(playing);
	}

	/**
	 * Determine if the client is macro playing or if it was started as
	 * headless.
	 */
	public boolean isMacroPlaying() {
		// Headless runs count as macro playing, so execute() tags every command with MACRO_TAG.
		return _macroPlaying || Simulation.isHeadless();
	}

	@Deprecated
	public boolean isPlaying() {
		return isMacroPlaying();
	}

	/**
	 * Runs only once, guarded by the null connection. _exiting is set before closing so that
	 * in-flight calls fail with the low shutdown severity. Afterwards executeRemoteMethod()
	 * returns null.
	 */
	public synchronized void finish() {

		if (_serverConnection != null) {
			_exiting = true;
			closeConnection();
			_serverConnection = null;
			_startedServerCallObservable.finish();
			_finishedServerCallObservable.finish();
			_nonRecoverableServerErrorObservable.finish();
			_executor.shutdown();
			_executor = null;
		}
	}

	public ExecutorService getExecutor() {
		return _executor;
	}

	/**
	 * A null response (after finish) or any error yields false.
	 */
	public boolean testConnection() {
		try {
			NeoProperty response = execute("Ping");
			return response.getString("pong").equals("ok");
		} catch (Exception e) {
			return false;
		}
	}

	public NeoProperty execute(String command) {
		NeoProperty args = new NeoProperty();
		return execute(command, args);
	}

	/**
	 * Mutates the caller's args by adding the command key, plus MACRO_TAG when macro playing.
	 */
	public NeoProperty execute(String command, NeoProperty args) {
		args.put(COMMAND_TAG, command);
		return execute(command, args, true);
	}

	/**
	 * Same request as execute(), but observers receive FALSE so they skip their callbacks.
	 */
	public NeoProperty executeQuery(String command, NeoProperty args) {
		return execute(command, args, false);
	}

	private NeoProperty execute(String command, NeoProperty args, boolean doCallbacks) {
		args.put(COMMAND_TAG, command);
		if (isMacroPlaying()) {
			args.put(MACRO_TAG, true);
		}
		return executeRemoteMethod(EXECUTE_TAG, args, doCallbacks);
	}

	public NeoProperty kill(boolean killOtherClients) {
		// Set before the request so the connection loss caused by the shutdown is reported as
		// SERVER_SHUTDOWN with severity 1. Failures are swallowed and null is returned.
		_exiting = true;
		NeoProperty args = new NeoProperty();
		if (killOtherClients) {
			args.put("Force", true);
		}
		try {
			return execute("Shutdown", args);
		} catch (Exception e) {
		}
		return null;
	}

	public boolean isBusy() {
		return execute("IsBusy").getBoolean("busy");
	}

	public void enableRpcServerDebug(boolean debug) {
		NeoProperty args = new NeoProperty();
		args.put("debug", debug);
		// Sent as its own method rather than wrapped in EXECUTE_TAG.
		executeRemoteMethod("Debug", args, true);
	}

	public void addStartedServerCallObserver(Observer anObserver) {
		_startedServerCallObservable.addObserver(anObserver);
	}

	public void addFinishedServerCallObserver(Observer anObserver) {
		_finishedServerCallObservable.addObserver(anObserver);
	}

	public void removeStartedServerCallObserver(Observer anObserver) {
		_startedServerCallObservable.deleteObserver(anObserver);
	}

	public void removeFinishedServerCallObserver(Observer anObserver) {
		_finishedServerCallObservable.deleteObserver(anObserver);
	}

	public void addNonRecoverableServerErrorObserver(Observer anObserver) {
		_nonRecoverableServerErrorObservable.addObserver(anObserver);
	}

	public void removeNonRecoverableServerErrorObserver(Observer anObserver) {
		_nonRecoverableServerErrorObservable.deleteObserver(anObserver);
	}

	/**
	 * The local end of the RPC socket, i.e. this client's host name. Null when not connected.
	 */
	public String getHost() {
		if (_socket != null) {
			InetAddress addr = _socket.getLocalAddress();
			if (addr != null) {
				return addr.getHostName();
			}
		}
		return null;
	}

	private void addObserver() {
		NeoProperty args = new NeoProperty();
		args.put(HOST_TAG, getHost());
		// STAR.USER overrides the JVM's user.name.
		String u = System.getenv("STAR.USER");
		if (u == null) {
			u = System.getProperty("user.name");
		}
		args.put("user", u);
		args.put("version", ClientVersion.getVersion());
		NeoProperty r = executeRemoteMethod("AddObserver", args, true);
		_clientId = r.getLong("client");
	}

	/**
	 * Obtain the client ID for this client on the server.
	 */
	public long getClientId() {
		return _clientId;
	}

	/**
	 * Return the observers registered on the server.
	 */
	public NeoProperty getObservers() {
		return execute(GET_OBSERVERS_TAG);
	}

	/**
	 * Return the notification socket.
	 */
	public Socket getNotifySocket() {
		// Without a server-process socket, opens a second connection to the RPC socket's resolved
		// address and the server port, so the RPC socket must already be connected. Only such a
		// self-opened socket sends ConnectNotify with the current client id. Any failure is
		// printed and rethrown as a NeoException.
		Socket s = null;

		if (_verbose) {
			_serverConnection.println("NeoClient.getNotifySocket");
		}
		boolean hasNotifySocket = true;
		try {
			if (_serverConnection.getServerProcess() != null) {
				s = _serverConnection.getServerProcess().getNotifySocket();
			}

			if (s == null) {
				hasNotifySocket = false;
				s = new Socket(_socket.getInetAddress(), _serverConnection.getServerPort());
			}
			s.setKeepAlive(true);
			s.setTcpNoDelay(true);

			if (!hasNotifySocket) {
				NeoProperty params = new NeoProperty();
				params.put("clientId", _clientId);

				NeoProperty cmdProps = new NeoProperty();
				cmdProps.put(METHOD_TAG, CONNECT_NOTIFY_TAG);
				cmdProps.put(PARAMS_TAG, params);

				// send the command
				String propsAsString = cmdProps.toString();

				byte[] encodedBytes = propsAsString.getBytes(DEFAULT_ENCODING);
				s.getOutputStream().write(encodedBytes);
				s.getOutputStream().flush();
			}
		} catch (NeoException ne) {
			printError(ne);
			throw ne;
		} catch (Exception e) {
			if (!hasNotifySocket && s != null) {
				try {
					s.close();
				} catch (IOException ioe) {
				}
			}

			//build neoException
			NeoException ne = new NeoException(e);
			//Converting exceptions to neoException so the error is reported
			printError(ne);
			throw ne;
		}

		if (_verbose) {
			_serverConnection.println("NeoClient.getNotifySocket returning " + s);
		}
		return s;
	}

	/**
	 * Backdoor RPC to connect the SSG.
	 */
	public @Internal
	void sendConnectSsgRequest(int port, String host) {
		sendConnectServiceRequest(port, host, "SceneGraphServer");
	}

	public @Internal
	void sendConnectRendererRequest(int port, String host) {
		// Two services are registered against the same host and port, the callback one first.
		sendConnectServiceRequest(port, host, "RenderingCallback");
		sendConnectServiceRequest(port, host, "Rendering");
	}

	private void sendConnectServiceRequest(int port, String host, String serviceName) {
		if (_verbose) {
			_serverConnection.println("NeoClient.sendConnectServiceRequest");
		}
		NeoProperty args = new NeoProperty();
		// The client id is 0 unless connected.
		args.put("clientId", _clientId);
		args.put(HOST_TAG, host);
		args.put(PORT_TAG, port);
		args.put("service", serviceName);
		executeRemoteMethod("ConnectService", args, true);
	}

	@StarField("** Server Error: ")
	private static final String SERVER_ERR_OUT = Localizer.getField("SERVER_ERR_OUT");

	@StarField("Server Error")
	private static final String SERVER_ERR = Localizer.getField("SERVER_ERR");

	@StarField("Server has shutdown")
	private static final String SERVER_SHUTDOWN = Localizer.getField("SERVER_SHUTDOWN");

	@StarField("Server shutting down to avoid deadlock on non-recoverable error.")
	private static final String SERVER_EXITING = Localizer.getField("SERVER_EXITING");

	@SuppressWarnings("PMD.PreserveStackTrace")
	private NeoProperty executeRemoteMethod(String method, NeoProperty params, boolean doCallbacks) {
		if (_serverConnection == null) {
			return null;
		}

		synchronized (this) {
			// This can happen in the case where the client is trying to make a server
			// callback while it is in the middle of finishing.  Since we know we are finished
			// we can just throw away calls at this point; otherwise reconnect.
			if (_socket == null) {
				if (_exiting || _serverConnection.isClosing()) {
					return null;
				} else {
					_serverConnection.reconnect();
				}
			}

		}

		// Notify any observers that we are about to do a server call
		_startedServerCallObservable.notifyObservers(doCallbacks);

		// Build up the command arguments to send to the server
		NeoProperty cmdProps = new NeoProperty();
		cmdProps.put(METHOD_TAG, method);
		cmdProps.put(PARAMS_TAG, params);

		// Perform the call
		NeoProperty response = new NeoProperty();

		long startTime = 0;

		if (_verbose) {
			_serverConnection.println(method + " (" + Thread.currentThread().getName() + ") : " + params);
			startTime = System.currentTimeMillis();
		}

		try {
			// The write and the read share one lock so that a reply is always read by the thread
			// that sent the matching request.
			synchronized (this) {
				// Block this to prevent callbacks from being sent at the
				// same time as the result
				// TODO Replace calls to print with logging calls
				String propsAsString = cmdProps.toString();
				byte[] encodedBytes = propsAsString.getBytes(DEFAULT_ENCODING);
				_socket.getOutputStream().write(encodedBytes);
				response.input(_input);
			}
		} catch (Error er) {
			// Log critical errors and rethrow them
			logger.log(Level.SEVERE, "Critical Error", er);
			_finishedServerCallObservable.notifyObservers(doCallbacks ? Boolean.TRUE : Boolean.FALSE);
			throw er;
		} catch (Exception e) {
			try {
				if (!(_exiting || _serverConnection.isClosing())) {
					_serverConnection.println(e.getMessage());
				}
			} catch (Exception e1) {
			}
			// Finished observers get an exception here but a Boolean on success, so they must
			// check the type.
			closeConnection();

			// Notify observers
			Exception eNotify = _exiting ? new NeoException(SERVER_SHUTDOWN) : e;
			_finishedServerCallObservable.notifyObservers(eNotify);

			// Something bad happened. Do we have a non-recoverable error to be thrown
			// or was the error just caused by us shutting down
			int severity = _exiting ? 1 : 4096;
			if (_nonRecoverableException != null) {
				e = _nonRecoverableException;
			}
			throw new NeoException(e, severity);
		}

		// Done before the observers and the error check, so a non-recoverable state is recorded
		// first.
		updateProxyServerState(response);

		if (_verbose) {
			long t = System.currentTimeMillis() - startTime;
			try {
				_serverConnection.println("  >> (" + Thread.currentThread().getName() + " " + t + " ms): " + response);
			} catch (Exception e) {
			}
		}

		// Notify observers of the response
		long startCallbacksTime = System.currentTimeMillis();
		_finishedServerCallObservable.notifyObservers(doCallbacks ? Boolean.TRUE : Boolean.FALSE);
		if (_verbose && doCallbacks) {
			long t = System.currentTimeMillis() - startCallbacksTime;
			_serverConnection.println("   Callbacks complete " + t + " ms");
		}

		// Throw any non-recoverable exception, so the caller is aware that the
		// command did not run to completion and it possible that connection to
		// the server process may have been terminated
		if (_nonRecoverableException != null) {
			// Never cleared in this class, so every later call that reaches this point throws it
			// again.
			throw _nonRecoverableException;
		}

		// Check for response indicating an error occurred. Value wil never be
		// null
		if (NeoException.isErrorIn(response)) {

			// Create a neo exception
			NeoException err = new NeoException(SERVER_ERR, response);
			if (_verbose) {
				_serverConnection.println(SERVER_ERR_OUT);

				StringWriter s = new StringWriter();
				PrintWriter p = new PrintWriter(s);
				err.printStackTrace(p);
				p.close();
				p = null;
				_serverConnection.println(s.toString());
			}
			printError(err);

			throw err;
		}

		return response;
	}

	/**
	 * Updates the state of the NeoClient proxy based on the response from the
	 * server.
	 *
	 * @param response The state specification from the server response.
	 */
	public void updateProxyServerState(NeoProperty response) {
		// Check to see if the server is in a non-recoverable state
		if (NeoException.isNonRecoverableServerErrorIn(response)) {
			_exiting = true;
			_nonRecoverableException = new NeoException(response);
			NeoErrorManager.getSingleton().runQuietly(
					EXITING_DUE_TO_NON_RECOVERABLE_ERROR,
					() -> {
						_nonRecoverableServerErrorObservable.notifyObservers(_nonRecoverableException);

						try {
							_socket.shutdownInput();
						} catch (IOException e) {
						}
					});
		}
	}

	/**
	 * Takes the NeoException and pretty prints it so the output indicates what
	 * the error was and whether or not the error was non-recoverable
	 */
	public void printError(NeoException err) {
		// show the error only if it's a warning, error or higher

		if (err.getSeverity().intValue() >= Level.WARNING.intValue()) {
			NeoMessageProcessor msgProcessor = new NeoMessageProcessor(err.getNeoProperty());
			String prettyPrint = msgProcessor.getCallbackMessage();
			_serverConnection.print(prettyPrint, err.getSeverity());

			//if it's an non-recoverable error, then show this message
			if (NeoException.isNonRecoverableServerErrorIn(err.getNeoProperty())) {
				_serverConnection.print("\n" + SERVER_EXITING + "\n\n", err.getSeverity());
			}
		}
	}

}
