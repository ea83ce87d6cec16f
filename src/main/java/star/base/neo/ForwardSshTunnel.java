package star.base.neo;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Manage a forward SSH Tunnel
 *
 * This class manages a forward SSH Tunnel by spawning a new process that will
 * ssh to the tunnel host and transparently forward a local port and the
 * specified remote port. This is useful when one cannot access remotehost from
 * the local machine. However when one has access to tunnelhost they are able to
 * establish an ssh connection to tunnelhost from their local machine.
 *
 * The local port is allocated by the operating system for the tunnel process.
 *
 * Typical usage : ForwardSshTunnel tunnel = new ForwardSshTunnel(remoteHostName,
 * remotePort, tunnelHostName); tunnel.setUserName(userName);
 *
 * tunnel.connect();
 *
 * int port = tunnel.getLocalPort();
 *
 * To kill the tunnel tunnel.disconnect();
 */
public class ForwardSshTunnel implements Runnable {

    /**
     * The error message posted by the ssh tunnel thread
     */
    private String _exceptionMessage = null;

    /**
     * A class to take control of and read stdout / stderr of spawned processes
     */
    private class StreamGobbler extends Thread {

        /**
         * Reads a process stream line by line on its own thread. The stop flag is checked only
         * between lines, so stopGobbling takes effect after the next line arrives or the stream
         * ends.
         */
        private InputStream _is;
        private String _outputName;
        private StringBuffer _log = null;
        private boolean _stopped = false;

        public StreamGobbler(String name, InputStream is, String outputName, boolean keepLog) {
            super(name);
            this._is = is;
            this._outputName = outputName;
            if (keepLog) {
                _log = new StringBuffer();
            }
        }

        @Override
        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(_is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                while (!_stopped && ((line = br.readLine()) != null)) {
                    if (null != _log) {
                        _log.append(line).append("\n");
                    }
                    // Lines are echoed only when the NeoSystemOut singleton exists and an output
                    // name was given.
                    if (null != NeoSystemOut.getSingleton() && null != _outputName) {
                        NeoSystemOut.println(_outputName, line);
                    }
                }
            } catch (IOException ioe) {
                // An IOException ends this thread with a NeoException; it does not reach the
                // thread that created the gobbler.
                throw new NeoException(ioe);
            }
        }

        /**
         * Only valid on a gobbler built with keepLog true; otherwise there is no log buffer.
         */
        public String getLog() {
            return _log.toString();
        }

        public void stopGobbling() {
            _stopped = true;
        }
    }

    /**
     * Gobble the output of a spawned process
     */
    private class ProcessOutputGobbler {

        private Process _process;
        private String _outputName;
        private StreamGobbler _coutGobbler;
        private StreamGobbler _cerrGobbler;

        public ProcessOutputGobbler(Process process, String outputName) {
            this._process = process;
            this._outputName = outputName;

            // Stdout is only echoed; stderr is also kept so failure messages can include what ssh
            // printed.
            _coutGobbler = new StreamGobbler("Process Output Gobbler", _process.getInputStream(), _outputName, false);
            _cerrGobbler = new StreamGobbler("Process Error  Gobbler", _process.getErrorStream(), _outputName, true);
        }

        public void start() {
            _coutGobbler.start();
            _cerrGobbler.start();
        }

        public void stopGobbling() {
            _coutGobbler.stopGobbling();
            _cerrGobbler.stopGobbling();
        }

        public String getErrorLog() {
            if (null != _cerrGobbler) {
                return _cerrGobbler.getLog();
            }
            return null;
        }
    }

    /**
     * Hostname for ssh port forward tunnel
     */
    private String _tunnelHost = new String();

    /**
     * Username for ssh port forward tunnel
     */
    private String _tunnelUserName = new String();

    /**
     * Remote host for ssh port forward tunnel to connect to
     */
    private String _remoteHost = new String();

    /**
     * Local port for ssh port forward tunnel to use
     */
    private int _localPort;

    /**
     * Remote port for ssh port forward tunnel to connect to
     */
    private int _remotePort;

    /**
     * The timeout in seconds for the tunnel to connect
     */
    private double _timeout;

    /**
     * The shell used to build and start the ssh tunnel process
     */
    private SecureShell _shell;

    /**
     * The thread that manages the tunnel
     */
    private Thread _tunnel = null;

    /**
     * The process we exec for the ssh tunnel
     */
    private Process _sshProcess = null;

    /**
     * True if the tunnel has been successfully connected
     */
    private boolean _connected = false;

    /**
     * True if an error has been posted by the ssh tunnel
     */
    private boolean _errorPosted = false;

    /**
     * The ssh exit code
     */
    private int _sshExitCode = 0;

    /**
     * Created only after the ssh process has started; until then it is null.
     */
    private ProcessOutputGobbler _gobbler;

    /**
     * This is the level of verbosity to use for the class, if the level is set
     * to 0 no output will be generated otherwise levels of 1 and above will
     * produce debug output
     */
    private static int _verbosity = 0;

    @StarField("Cannot connect to the local port of the ssh tunnel.")
    private static final String SSH_TUNNEL_FAIL =
            Localizer.getField("SSH_TUNNEL_FAIL");
    @StarField("Ensure that you are able to ssh to the tunnel host without password authentication or any other interactive input.\n")
    private static final String SSH_SUGGEST =
            Localizer.getField("SSH_SUGGEST");
    @StarField("ssh exited with error : ")
    private static final String SSH_RETURNED_EXITCODE =
            Localizer.getField("SSH_RETURNED_EXITCODE");
    @StarField("\nssh command : ")
    private static final String SSH_COMMAND =
            Localizer.getField("SSH_COMMAND");
    @StarField("ssh tunnel is already connected")
    private static final String SSH_TUNNEL_CONNECTED =
            Localizer.getField("SSH_TUNNEL_CONNECTED");
    @StarField("Failed to find a free local port.")
    private static final String PORT_SEEK_FAIL =
            Localizer.getField("PORT_SEEK_FAIL");

    /**
     * Create a tunnel using the SSH tunnel settings
     * @param remoteHost the host to tunnel to
     * @param remotePort the port to tunnel to
     * @param tunnelHost the host ssh to
     */
    public ForwardSshTunnel(String remoteHost, int remotePort, String tunnelHost) {
        _remoteHost = remoteHost;
        _remotePort = remotePort;
        _tunnelHost = tunnelHost;

        // The shell is read from the shared settings once, at construction.
        _shell = (SecureShell) SshTunnelSettings.getNeoSingleton().getSshTunnelSecureShellSettings().getRemoteShell();

        // We set this once to the shared Verbosity level
        // If we change the system wise verbosity settings the Tunnel can not respond
        setVerbosity(SshTunnelSettings.getNeoSingleton().getSshTunnelVerbosity());

        // These lines appear only when the static verbosity, which was just set from the shared
        // settings for every tunnel, is above 0.
        debugPrintln("Remote host : " + _remoteHost);
        debugPrintln("Remote port : " + _remotePort);
        debugPrintln("Tunnel host : " + _tunnelHost);
    }

    /**
     * Make sure our tunnel object is shutdown
     */
    @Override
    protected void finalize() {
        // Only a tunnel that is still marked connected is torn down here.
        if (isConnected()) {
            disconnect();
        }
    }

    /**
     * Return whether successfully connected to tunnel
     * @return has the connection been succesful
     */
    private synchronized boolean isConnected() {
        // The connection and error state is written by the tunnel thread and read by the caller in
        // connect, so these accessors share the object's lock.
        return _connected;
    }

    /**
     * Update the connection state of the tunnel
     * @param enable the new connection state of the tunnel
     */
    private synchronized void setConnected(boolean enable) {
        _connected = enable;
    }

    /**
     * Post an error message from the tunnel thread and mark the error as posted
     */
    private synchronized void notifyError(String message) {
        // The message and the flag are set under one lock, so a caller that sees errorPosted true
        // also sees the message.
        _exceptionMessage = message;
        _errorPosted = true;
    }

    /**
     * Determine whether we have had a failed connection
     * @return true if we posted and error
     */
    private synchronized boolean errorPosted() {
        return _errorPosted;
    }

    /**
     * The error message posted by the tunnel thread
     * @return the error message
     */
    private synchronized String getExceptionMessage() {
        return _exceptionMessage;
    }

    /**
     * The SYSTEM exit code if the tunnel closes for some reason
     * @return the exit code
     */
    private synchronized int getSshExitCode() {
        return _sshExitCode;
    }

    /**
     * Update the SYSTEM exit code if the tunnel closes for some reason
     */
    private synchronized void setSshExitCode(int ec) {
        _sshExitCode = ec;
    }

    /**
     * The number of seconds to wait for the tunnel to timeout
     * @param to the timeout in seconds
     */
    private void setTunnelTimeout(double to) {
        _timeout = to;
    }

    /**
     * The amount of time in seconds to wait for the tunnel to timeout
     * @return the timeout in seconds
     */
    private double getTunnelTimeout() {
        return _timeout;
    }

    /**
     * Print debug message to stdout
     * @param string to print
     */
    private void debugPrintln(String string) {
        if (_verbosity > 0) {
            NeoSystemOut.println("SSH Tunnel[" + _tunnelUserName + "@"
                    + _tunnelHost + "->" + _remoteHost + "] " + string);
        }
    }

    /**
     * Print debug message for the tunnel thread to stdout
     * @param string to print
     */
    private void debugPrintlnSshThread(String string) {
        if (_verbosity > 0) {
            NeoSystemOut.println("SSH Thread Tunnel[" + _tunnelUserName + "@"
                    + _tunnelHost + "->" + _remoteHost + "] " + string);
        }
    }

    /**
     * Sets the user name for the ssh connection
     * @param username the new user name
     */
    public void setUserName(String username) {
        _tunnelUserName = username;
    }

    /**
     * Set the shared verbosity level for all ForwardSshTunnel classes
     *
     * @param verbosity the level of debug output the print to stdout
     */
    public static void setVerbosity(int verbosity) {
        _verbosity = verbosity;
    }

    /**
     * The shared verbosity level for all ForwardSshTunnel classes
     * @return the verbosity level
     */
    public static final int getVerbosity() {
        return _verbosity;
    }

    /**
     * Return the host used by the ssh tunnel
     * @return the tunnel host
     */
    public String getTunnelHost() {
        return _tunnelHost;
    }

    /**
     * Return the user name for the tunnel / host
     * @return the tunnel user name
     */
    public String getTunnelUserName() {
        return _tunnelUserName;
    }

    /**
     * Return local port which will forward the remotePort on remoteHost
     * @return the local port
     */
    public int getLocalPort() {
        return _localPort;
    }

    /**
     * Return the remote host to tunnel to
     * @return the remote host
     */
    public String getRemoteHost() {
        return _remoteHost;
    }

    /**
     * Return the remote port to tunnel to
     * @return the tunnel port
     */
    public int getRemotePort() {
        return _remotePort;
    }

    /**
     * Return our local hostname to SSH
     * @return local host name
     */
    public String getLocalHostName() {
        // Always localhost, matching the loopback address the tunnel port is probed on.
        return "localhost";
    }

    /**
     * Seek for a useable local port
     * This will be used as the port that we bind the tunnel proces to
     * @return an unused local port
     */
    private int getLocalFreePort() {
        // Binding port 0 lets the operating system pick a free port. The socket is closed straight
        // away so ssh can bind the same port.
        debugPrintln("getLocalFreePort()");
        int port;
        try {
            ServerSocket server = new ServerSocket(0);
            server.setReuseAddress(true);
            port = server.getLocalPort();
            server.close();
        } catch (IOException e) {
            throw new NeoException(PORT_SEEK_FAIL, e);
        }
        debugPrintln("getLocalPort() ... returning " + port);
        return port;
    }

    /**
     * Physically create the ssh tunnel
     * @throws NeoException
     */
    public void makeConnection() {
        // Runs on the tunnel thread started by connect. Failures are posted through notifyError
        // instead of thrown, because connect polls for them on the caller's thread. On success
        // this method does not return until ssh exits or the thread is interrupted.
        debugPrintlnSshThread("connect");

        _localPort = getLocalFreePort();
        debugPrintlnSshThread("local port : " + _localPort);

        String debugCmd = "";
        try {
            debugCmd = _shell.getTunnelCommandString(_localPort,
                    _tunnelHost,
                    _remoteHost,
                    _remotePort,
                    _tunnelUserName);

            debugPrintlnSshThread(debugCmd);

            _sshProcess = _shell.getTunnel(_localPort,
                    _tunnelHost,
                    _remoteHost,
                    _remotePort,
                    _tunnelUserName,
                    _verbosity > 0);
            // Closing ssh's stdin gives it end of input, so any prompt reads nothing instead of
            // waiting for typed input.
            close(_sshProcess.getOutputStream());
        } catch (IOException e) {
            debugPrintlnSshThread("IOException thrown from exec(" + debugCmd + ")");

            // No process was started here, so the exit code shown is whatever is stored: 0 unless
            // an earlier run on this object set it.
            String error = new String(SSH_RETURNED_EXITCODE
                    + getSshExitCode() + "\n");
            error += SSH_COMMAND + debugCmd;
            notifyError(error);
        }
        // Just move the error message to the current thread ....
        // throwing an exception from another thread will just die without
        // someone catching this there
        if (!errorPosted()) {

            // "ssh tunnel" is the name NeoSystemOut prints the process output under.
            _gobbler = new ProcessOutputGobbler(_sshProcess, "ssh tunnel");

            debugPrintlnSshThread("start gobbling stderr and stdout");
            _gobbler.start();

            debugPrintlnSshThread("start gobbling joined");
            try {
                debugPrintlnSshThread("Establishing connection to local tunnel port.....");
                // Blocks for up to the tunnel timeout, and posts its own error if the port never
                // answers.
                connectToTunnelPort(getTunnelTimeout());
                debugPrintlnSshThread("ssh tunnel was successfully created...");
                // After the port answers, the thread blocks in waitForSshExit for the lifetime of
                // the tunnel. A nonzero exit code is posted together with ssh's stderr.
                if (!errorPosted()) {
                    waitForSshExit();
                    if (getSshExitCode() != 0) {
                        debugPrintlnSshThread("ssh tunnel returned exit code : " + getSshExitCode());
                        String error = new String(SSH_RETURNED_EXITCODE
                                + getSshExitCode() + "\n");
                        if (null != _gobbler.getErrorLog()) {
                            error += _gobbler.getErrorLog() + "\n";
                        }
                        error += SSH_COMMAND + debugCmd;
                        notifyError(error);
                    }
                }
            } catch (InterruptedException e) {
                _tunnel.isInterrupted();
                debugPrintlnSshThread("The ssh tunnel has been interrupted!");
                // Reached when interruptTunnel interrupts this thread during a sleep or waitFor.
                closeTunnel();
            }
        }
    }

    /**
     * Close the ssh tunnel process and streams
     */
    private void closeTunnel() {
        // The gobblers are stopped before the process is destroyed. The wait afterwards clears the
        // connected flag; an interruption of that wait is ignored.
        debugPrintlnSshThread("Closing ssh....");
        debugPrintlnSshThread("Stopping gobblers");
        stopProcessReporting();
        debugPrintlnSshThread("Destroying ssh process");
        _sshProcess.destroy();

        try {
            waitForSshExit();
        } catch (InterruptedException e) {
        }
        debugPrintlnSshThread("Closing ssh....done");
    }

    /**
     * Wait for the ssh process to exit and set the connect exit code
     */
    private void waitForSshExit() throws InterruptedException {
        // Blocks until ssh ends. Clearing the connected flag afterwards is what interruptTunnel
        // and disconnect watch for.
        setSshExitCode(_sshProcess.waitFor());
        setConnected(false);
    }

    /**
     * Stop the tunnel error and output streams from being reported
     */
    private void stopProcessReporting() {
        if (null != _gobbler) {
            debugPrintlnSshThread("Stop tunnel process reporting");
            _gobbler.stopGobbling();
        }
        debugPrintlnSshThread("closing cout and cerr streams");
    }

    /**
     * Attempt to connect to the local tunnel port
     * @param timeout in seconds
     * @throws InterruptedException
     */
    private void connectToTunnelPort(double timeout) throws InterruptedException {
        // Polls the local port every 0.5 s until it accepts a connection, ssh exits, or the delay
        // passes the timeout. With the 20 s timeout set by connect, delay takes the values 0, 0.5,
        // ... 20, so there are at most 41 attempts and about 20.5 s of sleeping.
        int attempt = 0;
        double delay = 0;
        boolean sshAlive = true;
        // A null host makes the Socket constructor use the loopback address, which is where ssh
        // listens for the forwarded port.
        String loopback = null;
        while (delay <= timeout && !isConnected() && sshAlive) {
            try {
                debugPrintlnSshThread("Attempt[" + attempt
                        + "] to connect to(host,port) : (localhost,"
                        + _localPort + ")");

                // check ssh hasn't thrown an exception from starting the client 

                try {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, so reaching the next line means ssh has already exited and its code
                    // is recorded.
                    setSshExitCode(_sshProcess.exitValue());
                    debugPrintlnSshThread("ssh exited with error code "
                            + getSshExitCode());
                    sshAlive = false;
                } catch (IllegalThreadStateException e) {
                    debugPrintlnSshThread("ssh still active");
                }
                // The probe socket is closed at once; a successful connect only shows that ssh is
                // listening on the local port.
                if (sshAlive) {
                    // try to create socket on localport. This will succeed
                    // when the tunnel is connected.
                    Socket socket = new Socket(loopback, _localPort);
                    socket.close();
                    setConnected(true);
                }
            } catch (IOException e) {
                // Socket creation failed so tunnel not ready
            }

            // Wait to try again
            if (!isConnected() && sshAlive) {
                Thread.sleep(500);
                delay += 0.5;
                attempt++;
            }
        }
        // The SSH process had thrown an exception from starting the client 
        if (!isConnected()) {
            // exitValue tells the two failures apart. If ssh has exited, its code is reported.
            // Otherwise ssh is still running after the timeout and is destroyed in the catch
            // block.
            try {
                setSshExitCode(_sshProcess.exitValue());
                debugPrintlnSshThread("ssh not connected.. throwing UserException");
                String error = new String(SSH_RETURNED_EXITCODE
                        + getSshExitCode() + "\n");
                // The stderr log is read while its gobbler thread may still be appending, so it
                // holds whatever ssh has printed so far.
                if (null != _gobbler.getErrorLog()) {
                    error += _gobbler.getErrorLog() + "\n";
                }
                error += SSH_SUGGEST;
                error += SSH_COMMAND + _shell.getTunnelCommandString(_localPort,
                        _tunnelHost,
                        _remoteHost,
                        _remotePort,
                        _tunnelUserName);

                notifyError(error);
            } catch (IllegalThreadStateException e) {
                debugPrintlnSshThread(SSH_TUNNEL_FAIL + SSH_COMMAND
                        + _shell.getTunnelCommandString(_localPort,
                        _tunnelHost,
                        _remoteHost,
                        _remotePort,
                        _tunnelUserName)
                        + " ... destroying ssh process");

                String error = new String(SSH_TUNNEL_FAIL + "\n");
                if (null != _gobbler.getErrorLog()) {
                    error += _gobbler.getErrorLog() + "\n";
                }
                error += SSH_SUGGEST;
                error += SSH_COMMAND + _shell.getTunnelCommandString(_localPort,
                        _tunnelHost,
                        _remoteHost,
                        _remotePort,
                        _tunnelUserName);

                // The process is destroyed and waited for before the error is posted, so by the
                // time connect sees the error the ssh process is gone.
                closeTunnel();
                debugPrintlnSshThread("ssh process destroyed!");
                notifyError(error);
            }
        }
    }

    /**
     * A simple way to close an entity, printing the stack trace of any
     * IOException
     * @param c the entity to close
     */
    private void close(Closeable c) {
        if (null != c) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Helper method to close the tunnel Process and wait for the ssh thread to exit
     */
    private void interruptTunnel() {
        // Does nothing if no ssh process was started. The interrupt breaks the tunnel thread out
        // of its sleep or waitFor, which leads to closeTunnel.
        if (null != _sshProcess) {
            debugPrintln("Destroying ssh tunnel process");
            // Try to break out of waits/loops etc in the ssh tunnel 
            _tunnel.interrupt();

            // Now check that the ssh tunnel thread has closed ...wait 10s
            int maxAttempts = 1000;
            int attempts = 0;
            // Polls every 10 ms, up to 1000 times (about 10 s), until the tunnel thread clears the
            // connected flag.
            while (isConnected() && attempts < maxAttempts) {
                try {
                    Thread.sleep(10);
                    attempts++;
                } catch (InterruptedException ex) {
                    // An interrupt of the calling thread ends the wait early.
                    break;
                }
            }
            // Reaching the limit means the connected flag was still set after about 10 s.
            if (attempts == maxAttempts) {
                debugPrintln("Failed to wait for Thread to close. Please check ssh process has exited");
            } else {
                debugPrintln("Tunnel has closed after waiting " + attempts + " attempts");
            }
        }
    }

    /**
     * Required method for a thread that runs the tunnel
     */
    @Override
    public void run() {
        try {
            makeConnection();
        } catch (RuntimeException e) {
            notifyError(String.valueOf(e.getMessage()));
            throw e;
        }
    }

    /**
     * Need to give user a way of starting the port forwarding ssh tunnel and
     * also checking the result. Because of this we need to create a new ssh
     * connection in a new thread so we can do multiple operations.
     */
    public void connect() {
        // A second connect while connected is refused. The timeout is fixed at 20 s before the
        // tunnel thread starts, because that thread reads it.
        if (isConnected()) {
            throw new NeoException(SSH_TUNNEL_CONNECTED);
        }
        try {
            debugPrintln("Connecting ssh tunnel thread");
            setTunnelTimeout(20.0);
            synchronized (this) {
                _errorPosted = false;
                _exceptionMessage = null;
            }
            // The wait loop below has no limit of its own. Every 0.5 s it checks whether the
            // tunnel thread has set the connected flag or posted an error.
            _tunnel = new Thread(this, "SSH Tunnel");
            _tunnel.start(); //disconnect method can now be used
            // As soon as  a socket exists to use ...we are done

            // wait for either an exception or the creation of a socket
            while (!isConnected() && !errorPosted()) {
                Thread.yield();
                Thread.sleep(500);
                debugPrintln("ssh still not connected");
            }
            if (isConnected()) {
                debugPrintln("ssh is connected");
            }
        } catch (Exception e) {
            // Any exception here, including an interruption of the caller, is wrapped in
            // NeoException.
            throw new NeoException(e);
        } finally {
            // A posted error is thrown as UserException carrying ssh's message, and it replaces
            // any exception from the try block.
            if (errorPosted()) {
                debugPrintln("ssh has thrown an exception with the message : "
                        + getExceptionMessage());
                throw new UserException(getExceptionMessage());
            }
        }
    }

    /**
     * Need to give user a way of stopping the port forwarding ssh tunnel
     */
    public void disconnect() {
        // Does nothing when the tunnel is not connected, including after ssh has exited on its
        // own.
        if (isConnected()) {
            debugPrintln("Disconnecting ssh tunnel");
            interruptTunnel();

        }
    }
}
