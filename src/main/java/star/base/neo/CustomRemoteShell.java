/*
 * A SecureShell whose command and user-name option are chosen by the user, defaulting to an empty
 * command and "-l". Each constructor first lets SecureShell take its options or properties, then
 * fills these two values. A NeoProperty supplies them from its "command" and "userNameOption"
 * entries when present.
 */
package star.base.neo;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CustomRemoteShell extends SecureShell {

  @StarField("Custom")
  public static final String REMOTE_SHELL_CUSTOM_NAME = Localizer.getField("REMOTE_SHELL_CUSTOM_NAME");

  private static final String _defaultCommand = "";
  private static final String _defaultUserNameOption = "-l";

  private String _cmd = null;
  private String _usernameOption = null;

  public CustomRemoteShell() {
    super();
    setCommand(_defaultCommand);
    setUserNameOption(_defaultUserNameOption);
  }

  public CustomRemoteShell(String options) {
    super(options);
    setCommand(_defaultCommand);
    setUserNameOption(_defaultUserNameOption);
  }

  public CustomRemoteShell(String cmd, String options) {
    super(options);
    setCommand(cmd);
    setUserNameOption(_defaultUserNameOption);
  }

  public CustomRemoteShell(NeoProperty props) {
    super(props);
    if (props.containsKey("command")) {
      setCommand(props.getString("command"));
    } else {
      setCommand(_defaultCommand);
    }
    if (props.containsKey("userNameOption")) {
      setUserNameOption(props.getString("userNameOption"));
    } else {
      setUserNameOption(_defaultUserNameOption);
    }
  }

  /**
   * Left empty, so requests to suppress command execution have no effect on this shell.
   */
  @Override
  public void suppressCommandExecution() {
  }

  @Override
  public String getCommand() {
    return _cmd;
  }

  /**
   * Stores the base name of the command and, if the command contains a path,
   * sets that path as the command path.
   */
  @Override
  public void setCommand(String command) {
    // The command is trimmed before it is split, so a null command throws NullPointerException.
    // When the path part is empty, the command path set earlier is kept.
    _cmd = StringHelper.basename(command.trim());
    if (!StringHelper.getPath(command.trim()).isEmpty()) {
      setCommandPath(StringHelper.getPath(command.trim()));
    }
  }

  @Override
  public String getName() {
    return REMOTE_SHELL_CUSTOM_NAME;
  }

  @Override
  public String getUserNameOption() {
    return _usernameOption;
  }

  @Override
  public void setUserNameOption(String option) {
    _usernameOption = option;
  }

  @Override
  public void resetDefaults() {
    super.resetDefaults();
    // Any options restored by the SecureShell reset are discarded, leaving this shell with an
    // empty option list.
    getOptionsList().clear();
    setCommand(_defaultCommand);
    setUserNameOption(_defaultUserNameOption);
  }
}
