package star.common;

/**
 * A saved way of starting the server: its command line and, for a server started on a remote
 * host, the host, the user name and the remote shell command used to reach it. An empty host
 * means a local server.
 */
public class ServerConfiguration {

  /**
   * Stands for the server executable in stored commands (see StarSettings.replacePath); it is
   * replaced by the current server command when the command is read.
   */
  static final String SERVER_TOKEN = "<SERVER_CMD> ";

  private final String _host;
  private final String _userName;
  private final String _remoteShell;
  private final String _command;

  public ServerConfiguration(String host, String userName, String remoteShell, String command) {
    _host = host;
    _userName = userName;
    _remoteShell = remoteShell;
    _command = command;
  }

  /**
   * A configuration of a local server.
   */
  public ServerConfiguration(String command) {
    this("", "", "", command);
  }

  public String getHost() {
    return _host;
  }

  public String getUserName() {
    return _userName;
  }

  public String getRemoteShell() {
    return _remoteShell;
  }

  public String getCommand() {
    return _command.replace(SERVER_TOKEN, System.getProperty("star.serverCmd", "") + " ");
  }

  /**
   * The command as stored, with the server token kept.
   */
  String getStoredCommand() {
    return _command;
  }

  @Override
  public String toString() {
    return (_host.isEmpty() ? "" : (_userName.isEmpty() ? "" : _userName + "@") + _host + ": ") + getCommand();
  }
}
