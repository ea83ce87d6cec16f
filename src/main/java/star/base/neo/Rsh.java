package star.base.neo;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A class for the rsh remote shell.
 */
public class Rsh extends RemoteShell {
    @StarField("rsh")
    public static final String REMOTE_SHELL_RSH_NAME = Localizer.getField("REMOTE_SHELL_RSH_NAME");

    private static final String _cmd = "rsh";

  /**
   * Static so the factory can match a command name without creating a shell.
   */
  public static String command() {
      return _cmd;
  }

    public Rsh() {
    }

    /**
     * Creates a remote shell with the specified options.
     */
    public Rsh(String options) {
        super(options);
    }

  public Rsh( NeoProperty props ) {
    super(props);
  }

  public String getCommand() {
    return command();
  }

  /**
   * Unlike the base version, this also clears the options. It is called from the no-argument base
   * constructor after the list exists.
   */
  public void resetDefaults() {
    super.resetDefaults();

    // Make sure there are no options inherited from the defaults in RemoteShell.
    getOptionsList().clear();
  }
}
