/*
 * Stores the SSH tunnel host, user name, verbosity and tunnel shell command in a properties file
 * of their own, through the BaseSettings getProperty/putProperty store, behind one shared
 * instance. On construction, if that file does not exist and checkFirstRun returns false, the
 * tunnel keys are first copied out of the general settings file, and then loadSettings reads the
 * store. The shell command is kept as one serialized property, and the older separate command and
 * options keys are read only when it is absent. Each TunnelSecureShellSettings the getter returns
 * is observed, so a change it reports is written back into the store.
 */
package star.base.neo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.openide.util.HelpCtx;

import star.common.StarSettings;
import star.common.TunnelSecureShellSettings;
import star.common.TunnelSecureShellSettingsEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "SSH Tunnel", hint = "SSH Tunnel Settings")
public class SshTunnelSettings extends BaseSettings {

    /**
     * Created eagerly when the class loads, so the file check, migration and load in the
     * constructor run once, at class initialization.
     */
    private static SshTunnelSettings INSTANCE = new SshTunnelSettings();

    private class SshSettingsObserver extends NeoObserver {
        SshTunnelSettings _settings;

        public SshSettingsObserver(SshTunnelSettings host) {
            _settings = host;
        }

        @Override
        public void update(NeoSubject subject, Object arg) {
            // Persists whatever object the notification carries; an arg that is not a
            // TunnelSecureShellSettings makes this cast throw ClassCastException.
            _settings.setSshTunnelSecureShellSettings((TunnelSecureShellSettings) arg);
        }
    }
    /**
     * One observer is shared by every settings object the getter hands out, and all of them write
     * to this same store.
     */
    private SshSettingsObserver _sshSettingsObserver = null;

    private static final String SETTINGS_FILE_NAME = "sshTunnelSettings.props";
    private static final String SETTINGS_FILE_HEADER = " Simcenter STAR-CCM+ SSH Tunnel Settings";

    public static final String SSH_TUNNEL_HOST = "SshTunnelHost";
    public static final String SSH_TUNNEL_USER_NAME = "SshTunnelUserName";
    private static final String KEY_TUNNEL_SECURE_SHELL = "TunnelSecureShell";
    /*
     * The SSH_COMMAND and SSH_TUNNEL_OPTIONS properties are superseded by KEY_TUNNEL_SECURE_SHELL.
     * They are still read for backwards compatibility.
     */
    private static final String SSH_COMMAND = "SshCommand";
    private static final String SSH_TUNNEL_OPTIONS = "SshTunnelOptions";

    public static final String SSH_TUNNEL_VERBOSITY = "SshTunnelVerbosity";

    public static SshTunnelSettings getNeoSingleton() {
        return INSTANCE;
    }

    protected SshTunnelSettings () {
        File settingsFile  = new File(getConfigDir(), getFileName());
        // Migration runs only when the dedicated file is missing and checkFirstRun returns false;
        // it must run before loadSettings so the file it writes is the one that gets loaded.
        if (!settingsFile.exists() && !checkFirstRun(getFileName())) {
            backwardsCompatibility();
        }
        _sshSettingsObserver = new SshSettingsObserver(this);
        loadSettings();
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(SshTunnelSettings.class);
    }

    @Override
    protected String getFileName() {
        return SETTINGS_FILE_NAME;
    }

    @Override
    protected String getComment() {
        return SETTINGS_FILE_HEADER;
    }

    @StarBeanProperty(display = "SSH Tunnel Host", hint = "Host used to tunnel client-server connections. This is typically a head node of a cluster.")
    public String getSshTunnelHost() {
        return getProperty(SSH_TUNNEL_HOST, "");
    }

    public void setSshTunnelHost(String host) {
        putProperty(SSH_TUNNEL_HOST, host);
    }

    @StarBeanProperty(display = "User Name on Tunnel Host", hint = "Your user name on the tunnel host.")
    public String getSshTunnelUserName() {
        return getProperty(SSH_TUNNEL_USER_NAME, "");
    }

    public void setSshTunnelUserName(String host) {
        putProperty(SSH_TUNNEL_USER_NAME, host);
    }

    @StarBeanProperty(display = "SSH Tunnel Command", hint = "Command used to launch the ssh tunnel",
                      editor = TunnelSecureShellSettingsEditor.class)
    public TunnelSecureShellSettings getSshTunnelSecureShellSettings() {
        // The serialized key takes precedence; once it exists the legacy command and options keys
        // are ignored.
        if (hasProperty(KEY_TUNNEL_SECURE_SHELL)) {
            NeoProperty cmd = NeoProperty.fromString(
                    getProperty(KEY_TUNNEL_SECURE_SHELL, new TunnelSecureShellSettings().toProperties().toString()));
            TunnelSecureShellSettings settings = new TunnelSecureShellSettings(cmd);
            settings.getModifiedObservable().addObserver(_sshSettingsObserver);
            return settings;
        } else {
            // Legacy path: the command defaults to "ssh" when SshCommand is also unset.
            String cmd = getProperty(SSH_COMMAND, "ssh");
            String options;
            if (hasProperty(SSH_TUNNEL_OPTIONS)) {
                options = getProperty(SSH_TUNNEL_OPTIONS, "");
            } else {
                // With no stored options, the defaults come from the RemoteShell for that command;
                // for a SecureShell, suppressCommandExecution is applied before its options are
                // read.
                RemoteShell shell = RemoteShellFactory.getRemoteShell(cmd);
                if (shell instanceof SecureShell) {
                    ((SecureShell)shell).suppressCommandExecution();
                }
                options = shell.getOptions();
            }
            // A new object is built on every call, and values read from legacy keys are not
            // written back here; they reach the store only through the observer.
            TunnelSecureShellSettings settings = new TunnelSecureShellSettings(cmd, options);
            settings.getModifiedObservable().addObserver(_sshSettingsObserver);
            return settings;
        }
    }

    public void setSshTunnelSecureShellSettings(TunnelSecureShellSettings v) {
        // After this call the getter takes the serialized branch from then on.
        putProperty(KEY_TUNNEL_SECURE_SHELL, v.toProperties().toString());
    }

    /**
     * @return the command to use to launch ssh tunnel (default="ssh")
     */
    public String getSshCommand() {
        return getSshTunnelSecureShellSettings().getCommand();
    }
    /**
     * @param s the command to use to launch ssh tunnel
     */
    public void setSshCommand(String s) {
        // Nothing here stores the value directly; it reaches the store only if the modified
        // settings object notifies the observer registered by the getter. The same holds for
        // setSshTunnelOptions.
        getSshTunnelSecureShellSettings().setCommand(s);
    }

    /**
     * @return the options to use when launching ssh tunnel
     */
    public String getSshTunnelOptions() {
        return getSshTunnelSecureShellSettings().getOptions();
    }
    /**
     * @param options the options to use when launching ssh tunnel
     */
    public void setSshTunnelOptions(String options) {
        getSshTunnelSecureShellSettings().setCommandOptions(options);
    }

    /**
     * @return debug verbosity level for ssh tunnel
     */
    @StarBeanProperty(display = "SSH Tunnel Verbosity", hint = "debug verbosity level for ssh tunnel", expert = true)
    public int getSshTunnelVerbosity() {
        // When no value is stored, the current verbosity of ForwardSshTunnel is the default.
        return getProperty(SSH_TUNNEL_VERBOSITY, ForwardSshTunnel.getVerbosity());
    }
    /**
     * @param verboseLevel debug verbosity level for ssh tunnel
     */
    public void setSshTunnelVerbosity(int verboseLevel) {
        putProperty(SSH_TUNNEL_VERBOSITY, verboseLevel);
        // The level is both persisted and applied at once to ForwardSshTunnel.
        ForwardSshTunnel.setVerbosity(verboseLevel);
    }

    /**
     * Copies the ssh tunnel properties from the general settings file into this settings file.
     */
    private void backwardsCompatibility() {
        File f = new File(getConfigDir(), StarSettings.getSingleton().getFileName());
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            synchronized (this) {
                if (f != null && f.exists()) {
                    is = new FileInputStream(f);
                    Properties props = new Properties();
                    props.load(is);

                    // These three keys are copied unchanged, and only if present in the general
                    // file.
                    String opts[] = new String[] {SSH_TUNNEL_HOST, SSH_TUNNEL_USER_NAME, SSH_TUNNEL_VERBOSITY};
                    Properties sshTunnelProps = new Properties();
                    for (String o: opts) {
                        if (props.containsKey(o)) {
                            sshTunnelProps.put(o, props.getProperty(o));
                        }
                    }
                    TunnelSecureShellSettings sshSettings;
                    // The legacy command and options pair is folded into the single serialized
                    // property; otherwise default settings are stored, so the new file always
                    // holds that key.
                    if (props.containsKey(SSH_COMMAND)) {
                        String cmd = props.getProperty(SSH_COMMAND, "ssh");
                        String opt = props.getProperty(SSH_TUNNEL_OPTIONS, "");
                        sshSettings = new TunnelSecureShellSettings(cmd, opt);
                    } else {
                        sshSettings = new TunnelSecureShellSettings();
                    }
                    sshTunnelProps.put(KEY_TUNNEL_SECURE_SHELL, sshSettings.toProperties().toString());

                    File of = new File(getConfigDir(), getFileName());
                    os = new FileOutputStream(of);
                    // Any exception during reading or writing is swallowed, so the constructor
                    // goes on with whatever file, if any, was written; both streams are closed in
                    // the finally block.
                    sshTunnelProps.store(os,getComment());
                }
            }
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try { is.close(); } catch (IOException e) {/*Ignore*/ }
            }
            if (os != null) {
                try { os.close(); } catch (IOException e) {/*Ignore*/ }
            }
        }
    }
}
