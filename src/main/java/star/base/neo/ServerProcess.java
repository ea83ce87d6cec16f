/*
 * Launches a simulation server process, either locally or through a remote shell, and finds out
 * how to reach it. Each start overload feeds into the five-argument start, which parses the
 * command for the host, the process count and the connection mode. It then runs either the server
 * itself or a starlaunch job-manager wrapper. After that it either reads the host and port from
 * the server's output, accepts two sockets that the server opens back to a client listener, or
 * only echoes output for an HPC submission. Static settings (default user and host, session file,
 * the shared command parser) are shared by every instance. Each instance owns its watchdog,
 * sockets, reporter and the host and port it finds, and cleanup is expected after a start to wait
 * for the process, close its streams and destroy it if needed.
 */
package star.base.neo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.modules.InstalledFileLocator;

import star.annotation.Internal;
import star.common.Pair;
import star.common.StarCommandParser;
import star.common.StarSettings;
import star.coremodule.ApplicationMode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ServerProcess
{
  /**
   * Marker in the server output line that announces where the server listens; ServerOutputObserver
   * reads the host and port from the text after it.
   */
  private static final String START_TAG = "Server::start";
  private static final String HOST_TAG = "-host";
  /**
   * Base wait for process exit in cleanup, which scales it up by process count and shutdown
   * options; the PROCESS_CLOSE_WAIT_MS system property overrides it, and a non-numeric value makes
   * parseInt throw when the class initializes.
   */
  private static final int PROCESS_CLOSE_WAIT_MS = Integer.parseInt(System.getProperty("PROCESS_CLOSE_WAIT_MS", "12000"));
 
  private static final int STREAM_CLOSE_WAIT_SECONDS = 1;
 
  /**
   * Upper bound, in seconds, on the summed waits in extractHostPort and waitForConnection; each
   * loop pass adds its current interval, in whole seconds, to a running total compared against
   * this.
   */
  private static final int CONNECT_MAX_TIME_SECS = 14515200;
  /**
   * The first wait is 3000 ms and each later one is 5% longer, truncated to int: 3000, 3150, 3307,
   * 3472, 3645, 3827, 4018 ms. Each adds 3 to the seconds total until the interval passes 4000 ms.
   */
  private static final int CONNECT_INITIAL_TIMEOUT_MS = 3000;
  private static final double CONNECT_WAIT_RAMP_RATIO = 1.05;
  /**
   * Key looked up in a property parsed from the server error log when building the message for a
   * server that ended before connecting.
   */
  private static final String MESSAGE = "message";
  
  /**
   * Process count taken from the command line by the five-argument start; cleanup uses it to
   * lengthen the exit wait, so it stays 1 if no start ran.
   */
  private int _numberProcesses = 1;
   
  
  /**
   * Static, so the default user and host apply to every instance; start(outputName, logger) passes
   * them to the four-argument start.
   */
  private static String _defaultUserName = "";
  public static final String getDefaultUser() {
    return _defaultUserName;
  }
  public static void setDefaultUser(String defaultUser) {
    _defaultUserName = defaultUser;
  }
  private static String _defaultHost = "";
  public static final String getDefaultHost() {
    return _defaultHost;
  }
  public static void setDefaultHost(String defaultHost) {
    _defaultHost = defaultHost;
  }
  
  // Allow for extended cleanup times for -deleteOnExit or valgrind runs
  private boolean _extendShutdownWaitTime = false;
 
  // server host and port - these are set when the process starts successfully
  private String _serverHost = null;
  /**
   * Zero is the sentinel for no known port; extractHostPort keeps waiting while _serverPort still
   * holds it, and echo-only starts never change it.
   */
  private static final int ILLEGAL_PORT = 0;
  private int _serverPort = ILLEGAL_PORT;
  private void setServerHost(String host) {
    _serverHost = host;
  }
  public final String getServerHost() {
    return _serverHost;
  }
  private void setServerPort(int port) {
    _serverPort = port;
  }
  public int getServerPort() {
    return _serverPort;
  }

  
  /**
   * Looked up from the settings singleton on every call, so a changed generic remote shell setting
   * takes effect at its next use.
   */
  private static RemoteShell getRemoteShell() {
    return StarSettings.getSingleton().getGenericRemoteShellSettings().getRemoteShell();
  }
  public static final String getRshCommand() {
    return getRemoteShell().getCommandAndOptions();
  }
  public static void setRshCommand(String cmd) {
    StarSettings.getSingleton().getGenericRemoteShellSettings().setRemoteShell(cmd);
  }
  
    
  
  /**
   * Read once when the class loads, from the star.serverCmd system property, empty when unset.
   */
  private static final String DEFAULT_START_SERVER_CMD = System.getProperty("star.serverCmd", "");
  
  /**
   * One parser shared by every instance and static method; start calls change it by updating the
   * application option and removing an encoded host and user.
   */
  private static StarCommandParser _cmdParser = new StarCommandParser(DEFAULT_START_SERVER_CMD);
  
  public static final String getServerCommand() {
    return getCommandParser().getServerCommand();
  }
  /**
   * Copies the server remote shell's command and options into the shared parser on every call, so
   * callers always get the current setting.
   */
  public static final StarCommandParser getCommandParser() {
    updateServerRemoteShell();
    return _cmdParser;
  }
  
  
  public static void setServerCommand(String cmd) {
    _cmdParser.setServerCommand(cmd);
  }
  private static void updateServerRemoteShell() {
    _cmdParser.setRshCommand(StarSettings.getSingleton().getServerRemoteShellSettings().getCommandAndOptions());
  }
   
  
  /**
   * Observers receive the watchdog when the process is found finished, either before any
   * connection was made or during cleanup.
   */
  private NeoSubject _onExitObservable = new NeoSubject();
 
   
  public void attachOnServerExitObserver(NeoObserver obs) {
    _onExitObservable.addObserver(obs);
  }
  public void detachOnServerExitObserver(NeoObserver obs) {
    _onExitObservable.deleteObserver(obs);
  }
 
  /**
   * Static, so a session file given to one constructor replaces the one every instance uses; null
   * is stored as empty so later isEmpty checks never see null.
   */
  private static String _simFile = "";
  public static final String getSimFile() {
    return _simFile;
  }
  public static void setSimFile(String simFile) {
    _simFile = (null == simFile) ? "" : simFile;
  }
 
  private boolean _verbose = false;
  
  @Internal
  public void setVerbose(boolean flag) {
    _verbose = flag;
  }
  private boolean getVerbose () { 
    return _verbose;
  }
   
  // Server Process details  
  //
  // If a listener is active, this is its socket
  private ServerSocket _listener = null;
  // Command connection socket, if one is active.
  private Socket _serverSocket = null;
  // Notifications socket, if one is active.
  private Socket _notifySocket = null;
  /**
   * Created in each constructor and final; setProcess hands it the handle from startLocal or
   * startRemote.
   */
  private final ProcessWatchdog _serverProcess;//the watchdog to monitor the server process
  public Socket getServerSocket() {
    return _serverSocket;
  }
  public Socket getNotifySocket() {
    return _notifySocket;
  }
  
  @Internal
  public final ProcessWatchdog getProcess() {
    return _serverProcess;
  }
  private void setProcess(ProcessHandle p) {
    _serverProcess.start(p);
  }
  
  private NeoProcessReporter _outputReporter = null;
  private void setProcessReporter(NeoProcessReporter reporter) {
    _outputReporter = reporter;
  }
  @Internal
  public NeoProcessReporter getProcessReporter() {
    return _outputReporter;
  }
 
  /** 
   * Construct a ServerProcess using the installation default parameters. May then be started with start().
   */
  public ServerProcess() {
    _serverProcess = new ProcessWatchdog();
  }
   
  /**
   * setSimFile writes the static session file, so later start calls on any instance build their
   * command with it.
   */
  public ServerProcess(String simFile) {
    _serverProcess = new ProcessWatchdog();
    setSimFile(simFile);
  }
  
  /** 
   * @return the command to start the server with the given simulation file. 
   * Do not use this implementation to start the process; call start() instead.
   */
   public static String getServerCommand(String simFile) {
    // The application option is updated on the shared parser before the command text is read, so
    // the returned command already reflects the session.
    if (simFile != null && !simFile.isEmpty()) {
      StarCommandParser parser = getCommandParser();
      parser.updateApplicationOption(simFile);
    }
     
    String cmd = getServerCommand();
    
    if (simFile != null && !simFile.isEmpty()) {
      StarCommandParser parser = getCommandParser();
      // Server-style commands get the session Base64-encoded from its UTF-8 bytes, so a path with
      // spaces or quotes needs no quoting; the plain -session form is used only if encoding
      // throws.
      if (parser.isServerCommand()) {
        try {
          String encodedSessionFile = Base64.getEncoder().encodeToString(simFile.getBytes("UTF-8"));
          cmd = cmd + " -xencoded-session " + encodedSessionFile;
        } catch(UnsupportedEncodingException e) {
          NeoSystemOut.println(e.getMessage());
          cmd = cmd + " -session " + simFile;
        }
      } else {
        String sessionFile = simFile;
        if (sessionFile.contains(" ")) {
          cmd = cmd + " " + '\"' + sessionFile + '\"';
        } else {
          cmd = cmd + " "  + sessionFile;
        }
      } 
    }
    return cmd;
  }
   /**
   * Start the process using the default user and host (getDefaultUser(), getDefaultHost())
   * and command line getServerCommand(getSimFile()). If instance created via constructor with parameters
   * these will be used, that is, the server command will be getServerCommand(simFile).
   */
  public ServerProcess start(String outputName, Logger logger) {
    if (getVerbose()) {
      System.out.println("ServerProcess.start("+outputName+")");
    } 
    return start(getDefaultUser(), getDefaultHost(), outputName, logger);
  }
  
  /**
   * Start the process using the default user and host (getDefaultUser(), getDefaultHost())
   * and command line getServerCommand(getSimFile()). If instance created via constructor with parameters
   * these will be used, that is, the server command will be getServerCommand(simFile).
   */
  public ServerProcess start(String outputName) {
    return start(outputName, null);
  }
 

  /**
   * Start the process
   * @param[in] userAtHost "user@host" or "host" for a remote start, may be null or empty for the defaults
   * @param[in] outputName the outputName for the process reporter
   * @param[in] logger an optional log to be used for status reporting
   */
  public ServerProcess start(String userAtHost, String outputName, Logger logger) {
    if (getVerbose()) {
      System.out.println("ServerProcess.start("+userAtHost+","+outputName+")");
    }
    // A null or empty target falls back to the defaults; otherwise "user@node1" splits into user
    // "user" and host "node1", and "node1" alone gives user "".
    if ((null==userAtHost) || userAtHost.isEmpty()) {
      return start(outputName, logger);
    } else {
        return start(parseUser(userAtHost), parseHost(userAtHost), outputName, logger);
    }
  }
  
   /**
   * Start the process
   * @param[in] user the username to be used on the remote host, may be null for anonymous
   * @param[in] host the remote host's name or null for local
   * @param[in] outputName the outputName for the process reporter
   * @param[in] logger an optional log to be used for status reporting
   */
  public ServerProcess start(String user, String host, String outputName, Logger logger) {
    if (getVerbose()) {
      System.out.println("ServerProcess.start("+user+","+host+","+outputName+")");
    }
    // check command line contains host
    if ((null==host) || host.isEmpty()) {
      StarCommandParser parser = getCommandParser();
      if (!parser.getServerHost().isEmpty()) {
        host = parser.getServerHost();
        user = parser.getServerUser();
        parser.removeEncodedRemoteHostUser();
      }
    }
    
    // Lookup server command
    return start(user, host, getServerCommand(getSimFile()), outputName, logger);
  }
  
   
  /**
   * Does the real work for every start overload: parses cmd, launches the process, then connects
   * in one of three ways; callers must call cleanup afterwards.
   */
  public ServerProcess start(String user, String host, String cmd, String outputName, Logger logger) {
    String startCommandMsg = "ServerProcess.start("+user+","+host+","+cmd+","+outputName+")";
    if (getVerbose()) {
      System.out.println(startCommandMsg);
    }
    if (null != logger) {
      logger.log(Level.INFO, startCommandMsg);
    }
 
    // A fresh parser over cmd, so the option changes below affect only this launch and not the
    // shared parser.
    StarCommandParser parser = new StarCommandParser(cmd);
    
    // check command line contains host
    if ((null==host) || host.isEmpty()) {
      if (!parser.getServerHost().isEmpty()) {
        host = parser.getServerHost();
        user = parser.getServerUser();
        parser.removeEncodedRemoteHostUser();
        cmd = parser.getServerCommand();
      }
    }
    
    // Stored for cleanup: process count, and -deleteOnExit or -valgrind make the exit wait 20
    // times longer.
    _numberProcesses = parser.getNumberProcesses();
    _extendShutdownWaitTime = parser.hasOption("-deleteOnExit") || parser.hasOption("-valgrind");
    boolean reversedConnectionMode = serverConnectsToClient(parser);
     
    // With -noconnect the server connects back to the client, so the listener is bound before
    // launch and its address goes into the command; the server can then connect as soon as it
    // starts.
    if (reversedConnectionMode) {
      // Ensuring we are ready to accept after we launch
      cmd = startListener(parser.getServerCommand());
      parser.setServerCommand(cmd);
    } 

    // If launching throws a RuntimeException, the listener opened above is closed and cleared
    // before the exception is rethrown, so the port is not left bound.
    try {
      // Remote only for a named host other than "localhost" when the shared command is not an HPC
      // submission: host "node1" goes through startRemote, while an empty host or "localhost" runs
      // startLocal.
      if ((null != host) && !host.isEmpty() && !host.equals("localhost") && !isWindowsHpcServerSubmission()) {
        setProcess(startRemote(parser, host, user, outputName));
      } else {
        setProcess(startLocal(parser, outputName));
      }
    } catch (RuntimeException e) {
      closeQuietly(_listener);
      _listener = null;
      throw e;
    }
    
    // The HPC test reads the shared server command, not cmd; echo-only mode leaves host and port
    // unset, the reversed mode fills the two sockets, and the default mode fills host and port.
    if (isWindowsHpcServerSubmission()) {
      // HPC server submission: only echo the process output
      echoOutput(getProcess(), outputName);
    } else if (reversedConnectionMode) {
      // The server connects back to our listener
      waitForConnection(getProcess(), outputName);
    } else {
      // Run the process, extract port and host number
      extractHostPort(getProcess(), outputName);
    }
    return this;
  }
 
  public static boolean isWindowsHpcServerSubmission() {
    return isWindowsHpcServerSubmission(getServerCommand());
  }
  /**
   * Matches -ccs only as its own token: " -ccs ", " -ccs:" with a value, or a trailing " -ccs".
   * "run -ccs" is true while "run -ccsx" is false.
   */
  public static boolean isWindowsHpcServerSubmission(String command) { 
    return command.indexOf(" -ccs ") != -1 || command.indexOf(" -ccs:") != -1 || command.endsWith(" -ccs");
  }
  
  /**
   * Host is the text after the first "@", or the whole string when there is none: "user@node1"
   * gives "node1".
   */
  private static String parseHost(String userAtHost) {
    if (null==userAtHost) {
      return null;
    }
    int atIndex = userAtHost.indexOf("@");
    if (atIndex == -1) {
      // host only
      return userAtHost;
    }
 
    return userAtHost.substring(atIndex+1);
  }
 
  /**
   * User is the text before the first "@", or "" when there is no "@", so a host-only argument
   * gets an empty user rather than null.
   */
  private static String parseUser(String userAtHost) {
    if (null==userAtHost) {
      return null;
    }
    int atIndex = userAtHost.indexOf("@");
    if (atIndex == -1) {
      return "";
    }
    return userAtHost.substring(0, atIndex);
  }

  @StarField("Starting local server: %1$s")
  private final static String STARTING_LOCAL_SERVER = Localizer.getField("STARTING_LOCAL_SERVER");
  @StarField("Executing remote command: %1$s")
  private final static String EXECUTING_REMOTE_COMMAND = Localizer.getField("EXECUTING_REMOTE_COMMAND");
  @StarField("Starting remote server: %1$s")
  private final static String STARTING_REMOTE_SERVER = Localizer.getField("STARTING_REMOTE_SERVER");
  @StarField("Could not start remote process.\nCommand: ")
  private final static String NO_REMOTE_PROCESS = Localizer.getField("NO_REMOTE_PROCESS");
  @StarField("Could not bind connection port.\nCommand: ")
  private final static String COULD_NOT_BIND = Localizer.getField("COULD_NOT_BIND");
  @StarField("Path to the starccm+ must be an absolute path.\nCommand: ")
  private final static String STARCCMP_PATH_NOT_ABSOLUTE = Localizer.getField("STARCCMP_PATH_NOT_ABSOLUTE");
  
  private static final String OPT_JMURL = "-jobmanagerurl";
  private static final String OPT_TASKID = "-taskid";
  private static final String OPT_MDX = "-dmproject";
  /**
   * With this true, the starlaunch job-manager route is taken only when the command has -dmproject
   * and no owning job manager was found.
   */
  private static final boolean USE_JM_FOR_MDX_ONLY = true;
  private static final String OPT_NP = "-np";
  private static final String OPT_ON = "-on";
 
  private static final String OPTIMATE_COMPLETE = "Design Simcenter STAR-CCM+ simulation completed";
  
  /**
   * Only the first token is changed: a relative executable such as "starccm+" is resolved against
   * the bin directory under star.home and made absolute, while an absolute one returns the command
   * unchanged.
   */
  private String makeCommandAbsolutePath(String command) { 
    CommandTokenizer tokenizer = new CommandTokenizer(command);
    if (getVerbose()) {
      NeoSystemOut.println("Current dir: "+new File("").getAbsolutePath());
      NeoSystemOut.println("Executable path: "+tokenizer.getCommand().getFirst());
    }
    File exec = new File(tokenizer.getCommand().getFirst());
    if (!exec.isAbsolute()) {
      // Resolve the executable against the installation's bin directory
      exec = new File(new File(System.getProperty("star.home"), "bin"), exec.getPath());
      tokenizer.getCommand().set(0, exec.getAbsolutePath());
      if (getVerbose()) {
        NeoSystemOut.println("Absolutized command: "+tokenizer.toString());
      }
      return tokenizer.toString();
    } else {
      return command;
    }
  } 
  
  /** @return true if the pathname is a Windows UNC path, has a drive designator,
    *    or starts with a single slash.
    */
  @Internal
  public static boolean isLexicallyAbsolute(String path) {
    return isWindowsUncPath(path) || isWindowsPathWithDriveDesignator(path) || isPathStartingWithSingleSlash(path);
  }
  
  private static boolean isWindowsUncPath(String path) {
    return getWindowsPathSubstr(path, 2).compareTo("\\\\")==0 ? true : false;
  }
  
  private static boolean isWindowsPathWithDriveDesignator(String path) {
    return getWindowsPathSubstr(path, 3).matches("^[a-zA-Z]:\\\\") ? true : false;
  }

  private static boolean isPathStartingWithSingleSlash(String path) {
    return getWindowsPathSubstr(path, 1).compareTo("\\")==0 ? true : false;
  }
  
  /**
   * Trims, takes the first substrLen characters and turns slashes into backslashes; a path shorter
   * than substrLen yields an empty string, which none of the three patterns matches.
   */
  private static String getWindowsPathSubstr(String path, int substrLen) {
    path = path.trim();
    if (path.length() < substrLen) {
      return new String();
    }
    return  path.substring(0, substrLen).replace("/", "\\");
  }
  
  @Internal
  public static String normalizeHostIdentifier(String host) {
    // Normalize the requested host
    try {
      InetAddress localHost = InetAddress.getLocalHost();
      if (InetAddress.getByName(host).equals(localHost)) {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (loopback.isReachable(3000)) {
          // Use the loopback address for the local host
          host = loopback.getHostAddress();
        }
      }
    } catch (IOException e) {
      // best effort to normalize
    }
    return host;
  }
  
  @Internal
  public static boolean hasLexicalPath(String command) {
    return command.indexOf('/')!=-1 || command.indexOf('\\')!=-1 || command.matches("[a-zA-Z]:.*");
  }
  
  /**
   * Keeps everything up to and including the last separator, searching '/' before '\\':
   * "/opt/x/bin/starccm+" gives "/opt/x/bin/", and a string with no separator gives null.
   */
  @Internal
  public static String getLexicalParentPath(String lexicallyAbsolutePath) {
    String trimmed = lexicallyAbsolutePath.trim();//in case unwary about leading/trailing spaces
    if (trimmed.lastIndexOf('/')!=-1) {
      return trimmed.substring(0,trimmed.lastIndexOf('/')+1);
    }
    if (trimmed.lastIndexOf('\\')!=-1) {
      return trimmed.substring(0,trimmed.lastIndexOf('\\')+1);
    }
    return null;//no path
  }
  
  /**
   * A relative path that has directory parts throws UserException, because starlaunch.bat is built
   * beside the executable's directory; a bare name such as "starccm+" yields plain
   * "starlaunch.bat".
   */
  private String getStarlaunchPath(String command) {
    CommandTokenizer tokenizer = new CommandTokenizer(command);
    if (!isLexicallyAbsolute(tokenizer.getCommand().getFirst()) && hasLexicalPath(tokenizer.getCommand().getFirst())) {
      throw new UserException(STARCCMP_PATH_NOT_ABSOLUTE+command);
    } 
    
    String launchExec = null;
    if (getLexicalParentPath(tokenizer.getCommand().getFirst())!=null) {
      launchExec = getLexicalParentPath(tokenizer.getCommand().getFirst())+"starlaunch.bat";
    } else {
      launchExec = "starlaunch.bat";
    }
      
    if (getVerbose()) {
      NeoSystemOut.println("Final starlaunch path: "+launchExec);
    }
    return launchExec;
  }
  
  /**
   * -np wins when both options are present; otherwise the count from -on is used, and with neither
   * the result is 1.
   */
  private static int countSlots(StarCommandParser parser) {
    int slots = 1;//default if neither applies
    if (parser.hasOption("-np")) {
      slots = parser.getNp();
    } else if (parser.hasOption(OPT_ON)) {
      slots = parser.getOnNp();
    }
    return slots;
  }
  
  /**
   * Parses the star.serverCmd property again, not the shared parser, and needs both -jobmanagerurl
   * and -taskid; otherwise the pair of empty strings means there is no owning job manager.
   */
  private Pair<String,String> getExistingTaskOptions() {
    StarCommandParser parser = new StarCommandParser(System.getProperty("star.serverCmd"));
    if (parser.hasOption(OPT_JMURL) && parser.hasOption(OPT_TASKID)) {
        if (getVerbose()) {
          System.out.println("Found owning Job Manager at: "+parser.getArg(OPT_JMURL)+" task id:"+parser.getArg(OPT_TASKID));
        }
      return Pair.create(parser.getArg(OPT_JMURL), parser.getArg(OPT_TASKID));
    } 
    if (getVerbose()) {
      System.out.println("Did NOT find owning Job Manager");
    }
    return Pair.create("","");//no owning Job Manager
  }
  
  /**
   * Two routes: a starlaunch job-manager wrapper that receives the encoded absolute command, or
   * running the parser's tokens directly; every failure is wrapped in NeoException.
   */
  private ProcessHandle startLocal(StarCommandParser parser, String outputName) {
    if (getVerbose()) {
      System.out.println("ServerProcess.startLocal("+outputName+")");
    }
    NeoSystemOut.getSingleton().requestVisible(outputName, false);
    // The logged command is rebuilt from the shared parser and session file, not from the parser
    // that is launched.
    NeoSystemOut.println(outputName, new SeverityMessage(String.format(STARTING_LOCAL_SERVER, StringHelper.decode(getServerCommand(getSimFile()))), Level.INFO));
    
    Pair<String,String> urlTask = getExistingTaskOptions();
    
    if (urlTask.getLeft().isEmpty() && (!USE_JM_FOR_MDX_ONLY || parser.hasOption(OPT_MDX))) {    
     try {
   
        String absoluteCommand = makeCommandAbsolutePath(parser.getServerCommand());
        String starlaunchPath = getStarlaunchPath(absoluteCommand);
            
        //
        // When a job manager starts a server, it uses the following options to starlaunch
        //
        int slots = countSlots(parser);
        // Job-manager output goes to the "log" directory under the installed "var" directory, and
        // the client's working directory is passed as --cwd.
        File nbhome = InstalledFileLocator.getDefault().locate("var", null, false);
        File logDir = new File(nbhome, "log");
        // The trimmed absolute command goes to starlaunch as Base64 of its UTF-8 bytes, so spaces
        // and quotes survive as one argument.
        String encodedCommand = Base64.getEncoder().encodeToString(absoluteCommand.trim().getBytes("UTF-8"));
        String[] launchCmdArray = {
          starlaunchPath,//starlaunch next to the absolutized server command
          "jobmanager",
          "--command-encoded",
          encodedCommand,
          "--slots", Integer.toString(slots),
          "--outpath",logDir.getAbsolutePath(),
          "--cwd",new File("").getAbsolutePath()
        };
        
        ArrayList<String> cmdArray = new ArrayList<String>();
        cmdArray.addAll(Arrays.asList(launchCmdArray));
        
        // Verbose level n becomes "-" followed by n letters v: level 3 adds "-vvv", and level 0
        // adds nothing.
        if (parser.getVerboseLevel()!=0) {
          String verbose = "-v";
          for (int i=1; i<parser.getVerboseLevel(); i++) {
            verbose += "v";
          }
          cmdArray.add(verbose);
        }
        if (getVerbose()) {
            System.out.println("ServerProcess.startLocal<starlaunch>.exec(["+String.join(",", cmdArray)+"])");
        }
        return new ProcessHandle(new ProcessBuilder(cmdArray).start());
        
      } catch (Exception e) {
        // The UserException from getStarlaunchPath is also wrapped here, so callers see a
        // NeoException.
        throw new NeoException(e);
      }
    } else {
      try {    
        // With an owning job manager, its URL and task id replace the values in the command before
        // the server is run directly.
        if (!urlTask.getLeft().isEmpty()) {
          parser.replaceOptionValue(OPT_JMURL, urlTask.getLeft());
          parser.replaceOptionValue(OPT_TASKID, urlTask.getRight());
        }
        if (getVerbose()) {
          System.out.println("ServerProcess.startLocal<direct>.exec(["+String.join(",", parser.getServerCommandTokens())+"])");
        }
        // Runs the tokens with ProcessBuilder, so no shell interprets the command.
        return new ProcessHandle(new ProcessBuilder(parser.getServerCommandTokens()).start());
      } catch (Exception e) {
        throw new NeoException(e);
      }
    }
  }
  
  @Internal
  public static String getRemoteCommand(String host, String user, String command) {
    return getRemoteShell().getRemoteCommand(host,user,trimRemoteOptions(command),RemoteShell.OSType.UNKNOWN);
  }
  
  /**
   * Example: "starccm+ -on 4 case.sim" becomes "starccm+ case.sim", while "-on node1:4" or "-on
   * a,b" is kept, as is any command that also has -np.
   */
  private static String trimRemoteOptions(String command) {
    CommandTokenizer tokenizer = new CommandTokenizer(command);
    int inp = tokenizer.getCommand().indexOf(OPT_NP);
    int ion = tokenizer.getCommand().indexOf(OPT_ON);
    //
    // Without -np, drop an -on option whose value is not a host list (no ':' or ',')
    if (ion != -1 && inp == -1) {
      String onHosts = tokenizer.getCommand().get(ion + 1).toString();
      if (onHosts.indexOf(':') == -1 && onHosts.indexOf(',') == -1) {
        // Rebuilds the command from every token except -on and its value, joined by single spaces.
        StringBuffer s = new StringBuffer();
        Iterator<String> it = tokenizer.getCommand().iterator();
        int i = 0;
        while (it.hasNext()) {
          Object o = it.next();
          if (i != ion && i != (ion + 1)) {
            s.append(o).append(' ');
          }
          i++;
        }
        command = s.toString().trim();
      }
    }
    return command;
  }
    
  /**
   * Synchronized on the instance, the same monitor extractHostPort waits on. Like startLocal, it
   * has a starlaunch route and a direct route, and remote shell failures become UserException with
   * the command.
   */
  private synchronized ProcessHandle startRemote(StarCommandParser parser, String host, String user, String outputName) {
    if (getVerbose()) {
      System.out.println("ServerProcess.startRemote("+host+","+user+","+outputName+")");
    }
    Pair<String,String> urlTask = getExistingTaskOptions();
    
    
    if (urlTask.getLeft().isEmpty() && (!USE_JM_FOR_MDX_ONLY || parser.hasOption(OPT_MDX))) {
      int slots = countSlots(parser);
      // The rsh passed to starlaunch is the server remote shell's bare command, while the launch
      // itself goes through the generic remote shell.
      String rsh = StarSettings.getSingleton().getServerRemoteShellSettings().getRemoteShell().getCommand();
      String encodedCommand = null;
      try {
        // The -on count is trimmed before encoding, so the remote job manager receives the same
        // command that getRemoteCommand would show.
        encodedCommand = Base64.getEncoder().encodeToString(trimRemoteOptions(parser.getServerCommand().trim()).getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e) {
        throw new NeoException(e);
      }
       
      // getStarlaunchPath gets the untrimmed server command; a relative executable with directory
      // parts throws UserException here, before anything is run.
      String command = getStarlaunchPath(parser.getServerCommand())
                         + " jobmanager --command-encoded " + encodedCommand
                         + " --slots " + Integer.toString(slots)
                         + " --rsh  \"" +rsh+"\"";
            
       if (getVerbose()) {
         command = command + " -v";
       }
 
       RemoteShell remoteShell = getRemoteShell();
       if (getVerbose()) {
         NeoSystemOut.println(outputName,  String.format(EXECUTING_REMOTE_COMMAND, remoteShell.getRemoteOSCommand(host, user)));
       }
       // In the starlaunch route the remote OS is only used to format the shown command; the
       // direct route also passes it to exec.
       RemoteShell.OSType remoteOS = remoteShell.getRemoteOS(host, user);
       NeoSystemOut.println(outputName,  String.format(STARTING_REMOTE_SERVER, remoteShell.getRemoteCommand(host, user, command, remoteOS)));
      
      
      NeoSystemOut.getSingleton().requestVisible(outputName, false);
      
      try {
        if (getVerbose()) {
            System.out.println("ServerProcess.startRemote<starlaunch>.exec("+command+","+host+","+user+")");
        }
        return remoteShell.exec(command, host, user); 
       
      } catch (Exception e) {
        throw new UserException(NO_REMOTE_PROCESS+command, e);
      }
      
    } else {
      if (!urlTask.getLeft().isEmpty()) {
        parser.replaceOptionValue(OPT_JMURL, urlTask.getLeft());
        parser.replaceOptionValue(OPT_TASKID, urlTask.getRight());
      }
      String command = trimRemoteOptions(parser.getServerCommand());
       
      RemoteShell remoteShell = getRemoteShell();
      if (getVerbose()) {
        NeoSystemOut.println(outputName,  String.format(EXECUTING_REMOTE_COMMAND, remoteShell.getRemoteOSCommand(host, user)));
      }
      RemoteShell.OSType remoteOS = remoteShell.getRemoteOS(host, user);
      NeoSystemOut.println(outputName,  String.format(STARTING_REMOTE_SERVER, remoteShell.getRemoteCommand(host, user, command, remoteOS)));
        
      NeoSystemOut.getSingleton().requestVisible(outputName, false);
        
      try {
        if (getVerbose()) {
            System.out.println("ServerProcess.startRemote<direct>.exec("+command+","+host+","+user+")");
        }
        return remoteShell.exec(command, host, user, remoteOS);
      } catch (Exception e) {
        throw new UserException(NO_REMOTE_PROCESS + command, e);
      }
    }
    
  }

  @StarField("Server process ended unexpectedly (return code %1$d)")
  private final static String PROCESS_ENDED = Localizer.getField("PROCESS_ENDED");
  @StarField("Server process did not provide port number. Please check the installation and path.")
  private final static String NO_SERVER_PORT = Localizer.getField("NO_SERVER_PORT");
  @StarField("Server process did not connect.")
  private final static String NO_SERVER_CONNECTION = Localizer.getField("NO_SERVER_CONNECTION");
  @StarField("Server process exited with code : %1$d")
  private final static String PROCESS_EXITED = Localizer.getField("PROCESS_EXITED");
  @StarField("Failed to close the server process.")
  private final static String SERVER_CLOSE_FAILED = Localizer.getField("SERVER_CLOSE_FAILED");
 
  /**
   * Only echoes output with no observer, so the server host and port stay null and zero after an
   * HPC submission.
   */
  private void echoOutput(ProcessWatchdog proc, String outputName) {
    setProcessReporter(new NeoProcessReporter(proc.getProcess(), outputName));
    getProcessReporter().start();
  }
  
  /**
   * Called on the reporter thread by ServerOutputObserver; it blocks until extractHostPort
   * releases the monitor inside wait, then wakes it.
   */
  private synchronized void interruptExtractHostPort() {
    try {
      notify();
    }
    catch(IllegalMonitorStateException e)
    { //ignore;
    }
  }
  
  /**
   * Holds this monitor except while inside wait, so the observer's notify can only arrive during a
   * wait. The port is checked before and after each wait, and a wait that misses a notify still
   * ends at its timeout.
   */
  private synchronized void extractHostPort(ProcessWatchdog proc, String outputName) {
    if (getVerbose()) {
      System.out.println("Extracting the host and port number from the spawned server process...");
    }
    setProcessReporter(new NeoProcessReporter(proc.getProcess(), outputName));
    //        
    ServerOutputObserver serverOutputObs = new ServerOutputObserver();
    getProcessReporter().setOutputObserver("", serverOutputObs);
    getProcessReporter().start();
    //
    final int maxTimeSecs = CONNECT_MAX_TIME_SECS;
    int waitTimeMs = CONNECT_INITIAL_TIMEOUT_MS;
    int timeSecs = 0;
    while (timeSecs < maxTimeSecs) {
      if (getVerbose()) {
        System.out.println("Waiting for server process to start : "+timeSecs);
      }
      // A finished process with no port ends the loop, because processCompletedWithNoConnection
      // always throws UserException.
      if (proc.getProcessCompleted() && _serverPort == ILLEGAL_PORT) {
        processCompletedWithNoConnection(proc, serverOutputObs);
      }
      if (_serverPort != ILLEGAL_PORT) {
        break;
      }
      try {
        
        wait(waitTimeMs);
        
      } catch (Exception e) {
        throw new NeoException(e);
      }
      if (_serverPort != ILLEGAL_PORT) {
        break;
      }
      timeSecs += (waitTimeMs/1000);
      waitTimeMs = (int)(waitTimeMs*CONNECT_WAIT_RAMP_RATIO);
    }
    // The observer is detached so later server output is only reported and not parsed again.
    if (null != getProcessReporter()) {
      getProcessReporter().setOutputObserver(null, null);
    }
    if (_serverPort == ILLEGAL_PORT) {
      throw new UserException(NO_SERVER_PORT);
    }
  }
  
  /**
   * Notifies the exit observers, then always throws. The detail comes from the first condition
   * that holds: a file-not-found line, then license lines, then an MPI timeout, then the error
   * log.
   */
  private void processCompletedWithNoConnection(ProcessWatchdog proc, ServerOutputObserver serverOutputObs) {
    _onExitObservable.notifyObservers(proc);
     
    // The server process ended before a connection was made
    String msg = OPTIMATE_COMPLETE+"\n"+
                  String.format(PROCESS_ENDED, proc.getExitCode());
    if (serverOutputObs.hasFileNotFoundError()) {
      msg += "\n" + serverOutputObs.getFileNotFoundError();
    } else if (serverOutputObs.hasLicenseError()) {
      // License lines ["A", "B", "C"] append "B"; a single line ["A"] appends "A".
      int nOutputLines = serverOutputObs.getLicenseMessages().size();
      if (nOutputLines>1) {
        msg += "\n " + serverOutputObs.getLicenseMessages().get(1);
      } else if (nOutputLines>0) {
        msg += "\n " + serverOutputObs.getLicenseMessages().get(nOutputLines-1);
      }
    } else if (serverOutputObs.hasMpiError()) {
      if (serverOutputObs.getMpiStartCommand() != null) {
        msg += "\n" + serverOutputObs.getMpiStartCommand();
      }
      msg += "\n" + serverOutputObs.getMpiError();
    }
    else {
      // The error log text from the first '{' is tried as a property; if it has a "message" key
      // only that value is appended, otherwise the whole log is.
      String log = getProcessReporter().getErrorLog();
      if (null != log && log.length() > 0) {
        NeoProperty prop = null;
        try {
          if (log.indexOf('{') != -1){
            prop = NeoProperty.tryFromString(log.substring(log.indexOf('{')));
          }
        } catch (Exception e) {
          // Not a property
        }
        if (null != prop && prop.containsKey(MESSAGE)) {
          msg += "\n " + prop.getString(MESSAGE);
        } else {
          msg += "\n" + log;
        }
      }
    }
    throw new UserException(msg);
  }
  
  /**
   * Runs on the reporter thread and sorts each output line; the first matching test wins, and
   * processCompletedWithNoConnection reads the results after the process ends.
   */
  private class ServerOutputObserver implements NeoProcessReporter.ProcessOutputObserver {
    
    
    private final Vector<String> _licenseMessages = new Vector<String>();
    private boolean _licenseError = false;
    private String _fileNotFound = null;
    private String _mpiStartCommand = null;
    private String _mpiError = null;
    
    public boolean hasMpiError() {
      return _mpiError != null;
    }
    public boolean hasFileNotFoundError() {
      return _fileNotFound != null;
    }
    public boolean hasLicenseError() {
      return _licenseError;
    }
    public String getMpiError() {
      return _mpiError;
    }
    public String getMpiStartCommand ()
    {
      return _mpiStartCommand;
    }
    public String getFileNotFoundError() {
      return _fileNotFound;
    }
    public Vector<String> getLicenseMessages() {
      return _licenseMessages;
    }
    
    @Override
    public void notify(String outputLine) {
      String outputLineLc = outputLine.toLowerCase();
      // Example: "Server::start -host node1:47000" leaves "-host node1:47000" after the tag and
      // one separator; dropping "-host " gives "node1:47000", which yields host "node1",
      // normalized, and port 47000.
      int start = outputLine.indexOf(START_TAG);
      if (start != -1) {
        // Got initial server output - extract host and port
        //
        String hostport = outputLine.substring(start + START_TAG.length() + 1).trim();
        if (hostport.startsWith(HOST_TAG)) {
          hostport = hostport.substring(HOST_TAG.length() + 1).trim();
        }
        String[] s = hostport.split(":");
 
        String host = ServerProcess.normalizeHostIdentifier(s[0]);
 
        int port = Integer.parseInt(s[1]);
        setServerHost(host);
        setServerPort(port);
        // Host and port are set before the waiting thread is woken, so extractHostPort sees the
        // port once wait returns.
        interruptExtractHostPort();
      } else if (outputLine.indexOf("timed out") != -1) {
        _mpiError = outputLine;
      } else if (outputLine.indexOf("Could not create file") != -1 || outputLine.indexOf("File not found") != -1) {
        _fileNotFound = outputLine;
      } else if (outputLineLc.indexOf("mpirun") != -1 || outputLineLc.indexOf("mpiexec") != -1) {
        _mpiStartCommand = outputLine;
      } else if (outputLineLc.indexOf("licen") != -1) {
        // A line equal to the first stored license line starts a new list, so a repeated license
        // block replaces the earlier copy; the error flag stays set once any line has "error" or
        // "problem".
        if (_licenseMessages.size() > 0 && outputLine.equals(_licenseMessages.get(0))) {
          _licenseMessages.clear();
        }
        _licenseMessages.add(outputLine);
        if (outputLineLc.indexOf("error") != -1 || outputLineLc.indexOf("problem") != -1) {
          _licenseError = true;
        }
      } 
    }
    
  }
  

  
  /**
   * -noconnect selects the reversed mode, in which the server connects back to a listener in the
   * client.
   */
  private boolean serverConnectsToClient(StarCommandParser parser) {
     return parser.hasOption("-noconnect");
  }
  
  /**
   * Accepts null and swallows IOException so cleanup paths can call it freely.
   */
  private static void closeQuietly(Closeable c) {
    if (c == null) {
      return;
    }
    try {
      c.close();
    } catch (IOException e) {
      // Ignore this
    }
  }
  
  /**
   * Tries 100 consecutive ports from a fixed start and keeps the first that binds, throwing
   * UserException when none does. It returns cmd with " -xclientaddr host:port" appended so the
   * server knows where to connect.
   */
  private String startListener(String cmd) {
    if (getVerbose()) {
      NeoSystemOut.println("Starting listener socket in client");
    }
    
    // Try to create a passive socket
    final int port = 47827;
    final int portRange = 100;
    ServerSocket s = null;
    for (int p = port; p < port + portRange; p++) {
      try {
        s = new ServerSocket(p);
      } catch (IOException e) {
        // Ignore - we will try another port
      }
      if (s != null) {
        break;
      }
    }
    
    if (s == null) {
      throw new UserException(COULD_NOT_BIND + cmd);
    }
    
    // Got a socket, record it and alter connection options to inform server process
    _listener = s;
    String client = StarCommandParser.getLocalHostName();
    return cmd + " -xclientaddr " + client + ":" + s.getLocalPort();
  }
  
  /**
   * Accepts exactly two connections from the listener: the first becomes the command socket and
   * the second the notification socket.
   */
  private void waitForConnection(ProcessWatchdog proc, String outputName) {
    if (getVerbose()) {
      NeoSystemOut.println(outputName, "Waiting for connection from the spawned server process...");
    }
    setProcessReporter(new NeoProcessReporter(proc.getProcess(), outputName));
    //        
    ServerOutputObserver serverOutputObs = new ServerOutputObserver();
    getProcessReporter().setOutputObserver("", serverOutputObs);
    getProcessReporter().start();
    
    Socket[] s = {null, null};
    int ns = 0;
    //
    // Wait for two sockets to be accepted - the first is the main command connection,
    // the second one is used for notifications from the server.
    final int maxTimeSecs = CONNECT_MAX_TIME_SECS;
    int waitTimeMs = CONNECT_INITIAL_TIMEOUT_MS;
    int timeSecs = 0;
    while (timeSecs < maxTimeSecs) {
      if (getVerbose()) {
        System.out.println("Waiting for server process to start : "+timeSecs);
      }
      // If the process has already completed, no connection can be made
      if (proc.getProcessCompleted()) {
        try {
          processCompletedWithNoConnection(proc, serverOutputObs);
        } finally {
          closeQuietly(_listener);
          _listener = null;
          closeQuietly(s[0]);
          closeQuietly(s[1]);
        }
      }
      
      // Each accept waits at most the current interval; a timeout or any other exception is
      // ignored and the loop tries again.
      try {
        _listener.setSoTimeout(waitTimeMs);
        s[ns] = _listener.accept();
      } catch (Exception e) {
        // Ignore - just wait again, if the process some how times out that will be caught above when we check proc
      }
      if (s[ns] != null) {
        ++ns;
      }
      if (ns == 2) {
        break;
      } else {
        timeSecs += (waitTimeMs/1000);
        waitTimeMs = (int)(waitTimeMs*CONNECT_WAIT_RAMP_RATIO);
      }
    }
    // The listener is always closed and cleared after the loop, whether or not both sockets
    // arrived.
    try {
      _listener.close();
    } catch (Exception e) {
      // Ignore this
    }
    _listener = null;
    if (null != getProcessReporter()) {
      getProcessReporter().setOutputObserver(null, null);
    }
    //
    // Check that both sockets were obtained 
    //
    if (ns != 2) {
      throw new UserException(NO_SERVER_CONNECTION);
    }
    //
    _serverSocket = s[0];
    _notifySocket = s[1]; 
  }
  
  /**
   * Shut down a Server Process
   */
  public void cleanup(ServerConnection.CloseOption closeOption, String outputName, Logger logger) {
    
    if (getVerbose()) {
      System.out.println("ServerProcess.cleanup("+closeOption+","+outputName+")");
    }
    // The wait time grows by one base interval for each 1024 ranks.
    int thresholdNumberProcs = 1024;
    int factor = _extendShutdownWaitTime ? 20 : 1;
    // Example: 2048 processes with no extension give 12000 * 1 * (1 + 2) = 36000 ms; with
    // -valgrind the wait is 720000 ms, and 1000 processes give 12000 ms.
    int waitTime = PROCESS_CLOSE_WAIT_MS * factor * (1+_numberProcesses/thresholdNumberProcs);
    
    // Wait for process to finish if it isn't already
    getProcess().waitForExit(waitTime);
    if (getVerbose()) {
      System.out.println("ServerProcess.cleanup server completed = "+getProcess().getProcessCompleted());
    } 
    
    try {
      // Observers are notified only when the process already exited; a process destroyed below is
      // not reported to them.
      if (getProcess().getProcessCompleted() )
      {
        _onExitObservable.notifyObservers(getProcess());
      }
      closeStreams(logger);
    } finally {
      // After destroy the same wait is applied again, so the message below reflects whether the
      // process stopped.
      if (!getProcess().getProcessCompleted() || closeOption == ServerConnection.CloseOption.ForceClose) {
        getProcess().destroy();
        getProcess().waitForExit(waitTime);
      }

      if (getProcess().getProcessCompleted()) {
        String msg = OPTIMATE_COMPLETE+"\n"+
                      String.format(PROCESS_EXITED, getProcess().getExitCode());
        NeoSystemOut.println(outputName, msg);
      } else {
        String msg = OPTIMATE_COMPLETE+"\n"+ 
                      String.format(SERVER_CLOSE_FAILED);
        NeoSystemOut.println(outputName, msg);
      }
    }
  }
  
  /**
   * Closes the three streams at the same time and waits for all of them; a close that times out is
   * dropped silently, while other failures are logged as WARNING.
   */
  private void closeStreams(Logger logger) {
    try {
      CompletableFuture.allOf(close(getProcess().getInputStream(), logger),
                              close(getProcess().getOutputStream(), logger),
                              close(getProcess().getErrorStream(), logger)).join();
    } catch (CompletionException e) {
      Throwable cause = e.getCause();
      if (!(cause instanceof TimeoutException)) {
        logger.log(Level.WARNING, "Unable to close I/O streams", cause);
      }
    }
  }
  
  /**
   * An IOException is logged inside the task, so the future completes normally; it fails only on
   * the one-second timeout or an unchecked exception.
   */
  private CompletableFuture<Void> close(Closeable stream, Logger logger) {
    return CompletableFuture.runAsync(() -> {
      try {
        stream.close();
      } catch (IOException e) {
        logger.log(Level.WARNING, "Unable to close I/O stream", e);
      }
    }).orTimeout(STREAM_CLOSE_WAIT_SECONDS, TimeUnit.SECONDS);
  }
   
  /**
   * Reads the shared command; -dmpost takes precedence over -readonly, and with neither the mode
   * is DEFAULT.
   */
  public static ApplicationMode getApplicationMode() {
    if (getCommandParser().hasOption("-dmpost")) {
      return ApplicationMode.DMPOST;
    } else if (getCommandParser().hasOption("-readonly")) {
      return ApplicationMode.READONLY;
    }
    return ApplicationMode.DEFAULT;
  }
  
 
}
