package star.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.CustomRemoteShell;
import star.base.neo.NeoProperty;
import star.base.neo.Putty;
import star.base.neo.RemoteShell;
import star.base.neo.RemoteShellFactory;
import star.base.neo.SecureShell;
import star.base.neo.Ssh;

/**
 * Holder for settings for remote shells
 *
 * <p>This class inherits from RemoteShellSettingsBase.</p>
 *
 */
public class TunnelSecureShellSettings extends RemoteShellSettingsBase {

  /**
   * Display names of the shells, in the same order as _types. Index i in one list refers to entry
   * i in the other.
   */
  final static public List<String> SECURE_SHELLS
      = Collections.unmodifiableList(java.util.Arrays.asList(new String[]{
          Ssh.REMOTE_SHELL_SSH_NAME,
          Putty.REMOTE_SHELL_PUTTY_NAME,
          CustomRemoteShell.REMOTE_SHELL_CUSTOM_NAME}));

  /**
   * Shell types in parallel with SECURE_SHELLS. Changing either order breaks index-based
   * selection.
   */
  private final static List<RemoteShellFactory.RshType> _types
          = Collections.unmodifiableList(Arrays.asList(new RemoteShellFactory.RshType[]{
                  RemoteShellFactory.RshType.SSH,
                  RemoteShellFactory.RshType.PUTTY,
                  RemoteShellFactory.RshType.CUSTOM}));

  /**
   * Default Constructor.
   *
   * <p>Creates a TunnelSecureShellSettings object with all properties set to
   * their defaults</p>
   *
   */
  public TunnelSecureShellSettings() {

    super(RemoteShellFactory.RshType.SSH, SECURE_SHELLS, _types);
    // Every shell is set up for tunneling, not only the active one, so that switching the index
    // keeps command execution suppressed.
    for (int i = 0; i < _types.size(); ++i) {
      RemoteShell shell = getRemoteShell(i);
      addTunnelOptions(shell);
      updateProperties(shell, i);
    }
  }
  
  /**
   * Alternate Constructor.
   *
   * <p>Creates a TunnelSecureShellSettings object from the specified
   * command and options.</p>
   *
   * @param cmd           remote shell command
   * @param options       remote shell options
   */
  public TunnelSecureShellSettings(String cmd, String options) {
    // The initial type is derived from the given command.
    super(RemoteShellFactory.getType(RemoteShellFactory.getRemoteShell(cmd)),
          SECURE_SHELLS, _types);
    for (int i = 0; i < _types.size(); ++i) {
      RemoteShell shell = getRemoteShell(i);
      addTunnelOptions(shell);
      updateProperties(shell, i);
    }
    // The given options apply only to the active shell, after the tunnel options were added to all
    // shells.
    RemoteShell secureShell = getRemoteShell();
    secureShell.setOptions(options);
    updateProperties(secureShell, getIndex());
  }

  /**
   * Internal Constructor
   *
   * @param serialized Serialized representation of the object.
   *
   * @guppy.doc.exclude
   */
  @Internal
  public TunnelSecureShellSettings(NeoProperty serialized) {
    // No tunnel options are added here. The serialized state is taken as it stands.
    super(serialized, SECURE_SHELLS, _types);
  }

  /**
   *
   * Resets the currently active remote shell to its defaults
   *
   */
  @Override
  public void resetDefaults() {
    // Only the active shell is reset. The other shells keep their current settings.
    RemoteShell rsh = getRemoteShell(getIndex());
    rsh.resetDefaults();
    // Resetting can clear the tunnel setup, so it is added again before the properties are
    // updated.
    addTunnelOptions(rsh);
    updateProperties(rsh, getIndex());
  }

  /**
   * Suppresses remote command execution on a secure shell so that it can be
   * used for tunneling.
   *
   * @param shell The remote shell to adjust
   */
  private void addTunnelOptions(RemoteShell shell){

    // Shells that are not SecureShell are left unchanged.
    if(shell instanceof SecureShell){
      ((SecureShell)shell).suppressCommandExecution();
    }
  }

  /**
   * Returns the RemoteShell that is currently active.
   */
  public RemoteShell getRemoteShell() {
    return getRemoteShell(getIndex());
  }

}
