package star.base.neo;

import java.util.Iterator;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Class specifically for secure shell remote shell clients
 *
 */
public class Ssh extends SecureShell {
    @StarField("ssh")
    public static final String REMOTE_SHELL_SSH_NAME = Localizer.getField("REMOTE_SHELL_SSH_NAME");

    private static final String _cmd = "ssh";
    /**
     * @return the command used to invoke ssh ("ssh")
     */
    public static String command() {
        return _cmd;
    }

    public Ssh() {
    }

    public Ssh(String options) {
        super(options);
    }

    public Ssh(NeoProperty properties) {
        super(properties);
    }

    @Override
    public String getCommand() {
        return _cmd;
    }

    @Override
    public void resetDefaults() {
        super.resetDefaults();

        // Clear the list of options, overwriting any changes done in the GUI.
        getOptionsList().clear();
    }

    @Override
    public void addOption(String option, String value) {
        addOption(new RemoteShell.Option(option, value));
    }

    @Override
    public void addOption(RemoteShell.Option option) {
        // "-o" options are keyed by the text before the first '='. A new one replaces any existing
        // "-o" with that key and goes to the end; for example, "ServerAliveInterval=30" replaces
        // "ServerAliveInterval=60". Both the new value and the existing values must contain '=',
        // or substring throws StringIndexOutOfBoundsException.
        if (option.getOption().compareTo("-o") == 0) {
            // Replace any existing "-o" option with the same key
            String key = option.getValue().trim().substring(0, option.getValue().trim().indexOf("="));
            Iterator<RemoteShell.Option> i = getOptionsList().iterator();
            while(i.hasNext()) {
                RemoteShell.Option o = i.next();
                if (o.getOption().compareTo(option.getOption()) == 0) {
                    if (o.getValue().trim().substring(0, o.getValue().trim().indexOf("=")).compareTo(key) == 0) {
                        i.remove();
                    }
                }
            }
            getOptionsList().add(option);
        } else {
            super.addOption(option);
        }
    }

    @Override
    public void suppressCommandExecution() {
        // "-N" makes ssh run no remote command, so the connection serves only for forwarding.
        addOption("-N");
    }
}
