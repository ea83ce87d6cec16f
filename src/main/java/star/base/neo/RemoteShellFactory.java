/*
 * Turns a remote shell command line, a shell type or a set of stored properties into a concrete
 * RemoteShell (Rsh, Ssh, Putty or CustomRemoteShell), and maps a shell object back to its type.
 * For a command line, the first token picks the type, the rest of the line becomes the shell's
 * options, and the token supplies either the custom command or the executable path.
 */
package star.base.neo;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A factory to obtain references to remote shells that are supported.
 */
public class RemoteShellFactory {

	@StarField("Unsupported remote shell")
	private final static String UNKNOWN_REMOTE_SHELL = Localizer.getField("UNKNOWN_REMOTE_SHELL");
	@StarField("Unsupported secure shell")
	private final static String UNKNOWN_SECURE_SHELL = Localizer.getField("UNKNOWN_SECURE_SHELL");


	public static enum RshType { RSH, SSH, PUTTY, CUSTOM }

	public static final RshType DEFAULT_RSH = RshType.SSH;

	/**
	 * This flag is separate from RemoteShell's own verbose flag and starts true, while that one
	 * starts false.
	 */
	private static boolean _verbose = true;

	/**
	 * Sets the state of verbose printing
	 */
	public static void setVerbose(boolean flag) {
		_verbose = flag;
	}

	/**
	 * Gets the state of verbose printing
	 */
	public static boolean getVerbose() {
		return _verbose;
	}

	/**
	 * Compares the basename of the first token with each known command name, ignoring case, so
	 * "/opt/bin/RSH" gives RSH; any other name gives CUSTOM.
	 */
	private static RshType getType(CommandTokenizer rshTokenizer) {
		String cmd;
		if (rshTokenizer.getCommand().isEmpty())
			cmd = "";
		else
			cmd = rshTokenizer.getCommand().getFirst();

		if ((StringHelper.basename(cmd)).compareToIgnoreCase(Rsh.command()) == 0)
			return RshType.RSH;
		else
			if ((StringHelper.basename(cmd)).compareToIgnoreCase(Ssh.command()) == 0)
				return RshType.SSH;
			else
				if ((StringHelper.basename(cmd)).compareToIgnoreCase(Putty.command()) == 0)
					return RshType.PUTTY;
				else
					return RshType.CUSTOM;
	}

	/**
	 * Gets the <code>RemoteShell</code> described by the given remote shell command line.
	 */
	@Internal
	public static RemoteShell getRemoteShell(String remoteShellCmd) {
		CommandTokenizer rshTokenizer = new CommandTokenizer(remoteShellCmd);
		RshType type = getType(rshTokenizer);
		String cmd;
		if (rshTokenizer.getCommand().isEmpty())
			cmd = "";
		else
			cmd = rshTokenizer.getCommand().getFirst();

		RemoteShell rsh = RemoteShellFactory.getRemoteShell(type);

		if (type == RshType.CUSTOM) {
			// A custom shell keeps the whole first token, path included, as its command; known
			// shells fix their own command and take only the path.
			rsh.setCommand(cmd);
		}
		else {
			if (!StringHelper.getPath(cmd).isEmpty())
				rsh.setCommandPath(StringHelper.getPath(cmd));
		}
		// Options are the raw text after the first token. For example, "rsh -l bob" has cmd "rsh"
		// of length 3, so substring(3) is " -l bob", trimmed to "-l bob".
		String opts = remoteShellCmd.substring(cmd.length()).trim();

		// With no trailing text, setOptions is skipped, so the shell keeps the options its
		// constructor gave it.
		if (!opts.isEmpty())
			rsh.setOptions(opts);

		return rsh;
	}

	/**
	 * Gets the <code>SecureShell</code> described by the given command line; this will throw an exception if it is not a secure shell
	 */
	@Internal
	public static SecureShell getSecureRemoteShell(String remoteShellCmd) {
		RemoteShell shell = getRemoteShell(remoteShellCmd);
		// A command line that maps to a shell which is not a SecureShell is refused with a
		// NeoException.
		if (shell instanceof SecureShell)
			return (SecureShell)shell;
		else
			throw new NeoException(UNKNOWN_SECURE_SHELL);
	}

	/**
	 * Gets the <code>RemoteShell</code> that depending on the argument type
	 */
	@Internal
	public static RemoteShell getRemoteShell(RshType type) {
		if (type == RshType.RSH)
			return new Rsh();
		if (type == RshType.SSH)
			return new Ssh();
		if (type == RshType.PUTTY)
			return new Putty();
		if (type == RshType.CUSTOM)
			return new CustomRemoteShell();
		// All four RshType values return above, so only a null type reaches this throw.
		throw new NeoException(UNKNOWN_REMOTE_SHELL);
	}

	/**
	 * Uses the same type-to-class mapping, but builds the shell from stored properties, such as
	 * those written by RemoteShell.toProperties.
	 */
	public static RemoteShell getRemoteShell(RshType type, NeoProperty props) {
		if (type == RshType.RSH)
			return new Rsh(props);
		else
			if (type == RshType.SSH)
				return new Ssh(props);
			else
				if (type == RshType.PUTTY)
					return new Putty(props);
				else
					if (type == RshType.CUSTOM)
						return new CustomRemoteShell(props);
					else
						throw new NeoException(UNKNOWN_REMOTE_SHELL);
	}

	/**
	 * Returns null for any shell that is not one of the four classes, so callers must check for
	 * null.
	 */
	@Internal
	public static RshType getType(RemoteShell shell) {
		if (shell instanceof Rsh)
			return RshType.RSH;
		else
			if (shell instanceof Ssh)
				return RshType.SSH;
			else
				if (shell instanceof Putty)
					return RshType.PUTTY;
				else
					if (shell instanceof CustomRemoteShell)
						return RshType.CUSTOM;
					else
						return null;
	}
}
