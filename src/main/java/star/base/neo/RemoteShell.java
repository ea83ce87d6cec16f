package star.base.neo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An abstract base class for launching a process using a remote shell.
 */
public abstract class RemoteShell {

	@StarField("Could not start remote process.\nCommand: ")
	private static final String NO_REMOTE_PROCESS = Localizer.getField("NO_REMOTE_PROCESS");
	@StarField("Cannot modify the remote shell command.")
	private static final String CANNOT_MODIFY_COMMAND = Localizer.getField("CANNOT_MODIFY_COMMAND");
	@StarField("Cannot modify the remote shell username option.")
	private static final String CANNOT_MODIFY_USERNAME_OPTION = Localizer.getField("CANNOT_MODIFY_USERNAME_OPTION");

	public enum OSType {UNKNOWN, LINUX, WINDOWS}

	private static boolean _verbose = false;

	/**
	 * Sets or resets verbose messages for printing diagnostic information.
	 */
	public static void setVerbose(boolean flag) {
		_verbose = flag;
	}

	/**
	 * Returns value of verbose messages for printing diagnostic information.
	 */
	public static boolean getVerbose() {
		return _verbose;
	}

	protected static final String KEY_REMOTE_SHELL_COMMAND = "command";
	protected static final String KEY_REMOTE_SHELL_COMMAND_PATH = "path";
	protected static final String KEY_REMOTE_SHELL_USERNAMEOPT = "userNameOption";
	protected static final String KEY_REMOTE_SHELL_OPTIONS = "options";

	/**
	 * An option name with an optional value.
	 */
	protected static class Option {
		private String _option;
		private String _value;

		public Option(String option, String value) {
			_option = option;
			_value = value;
		}

		public Option(Option rhs) {
			_option = rhs.getOption();
			_value = rhs.getValue();
		}

		public String getOption() {
			return _option;
		}

		public String getValue() {
			return _value;
		}
	}

	/**
	 * Allows access to the private list of options that have been set, as a
	 * list of <code>Option</code> objects.
	 */
	protected LinkedList<Option> getOptionsList() {
		return _options;
	}

	private LinkedList<Option> _options;
	private String _path;

	// Abstract library interface

	/**
	 * Gets the base name of the command currently in use.
	 */
	abstract public String getCommand();

	/**
	 * Sets the command to be used by the remote shell.
	 * Only really works by RemoteShell subtypes.
	 * rsh, ssh, inherit their command.
	 */
	public void setCommand(String command) {
		throw new NeoException(CANNOT_MODIFY_COMMAND);
	}

	/**
	 * Gets the path to the rsh/ssh executable.
	 */
	public String getCommandPath() {
		return _path;
	}

	/**
	 * Sets the path to the rsh/ssh executable to be used
	 */
	public void setCommandPath(String path) {
		_path = path;
		// A non-empty path always ends with the separator, so getCommandPath() + getCommand()
		// forms a full path. For example, "/usr/bin" becomes "/usr/bin/". An empty path stays
		// empty, and a null path throws.
		if (!_path.isEmpty() && !_path.endsWith(File.separator))
			_path += File.separator;
	}

	/**
	 * Obtain the name of this RemoteShell that appears in the GUI and reports.
	 * Very short.
	 */
	public String getName() {
		return getCommand();
	}


	/**
	 * Gets the option used to specify the username on the remote host.
	 */
	public String getUserNameOption() {
		return _userNameOption;
	}

	/**
	 * Sets the option used to specify the username on the remote host.
	 * Only really works by RemoteShell subtypes.
	 * rsh, ssh, inherit their userNameOption.
	 * <BR>For example, if <code>-l</code> is set, then specifying "user" would produce
	 * <code>-l user</code>.
	 */
	public void setUserNameOption(String option) {
		throw new NeoException(CANNOT_MODIFY_USERNAME_OPTION);
	}

	/**
	 * Gets the construct used to specify the username on the remote host for use on a command-line.
	 */
	public String getUserNameOption(String userName) {
		// A null or empty user gives "", so callers can concatenate the result without checking.
		// For example, "bob" gives "-l bob".
		if (userName != null && !userName.isEmpty()) {
			return getUserNameOption() + " " + userName;
		}
		else
			return "";
	}

	private static final String _commandDelimiter = " ";

	/**
	 * Returns the delimiter placed between command tokens.
	 */
	public static final String getCommandDelimiter() {
		return _commandDelimiter;
	}

	private static final char _optionsDelimiter = '-';

	private static final String _userNameOption = "-l";

	/**
	 * This marker is echoed by getRemoteCommandArray and searched for by getRemotePIDFromOutput,
	 * so both must use the same text.
	 */
	private static final String _remotePID = "Remote PID : ";

	private static final String _windowsEchoCommand = "CMD.EXE /c echo success";
	private static final String _windowsEchoCommandExpectedOutput = "success";

	public void resetDefaults() {
		_path = new String();
	}

	protected RemoteShell() {
		// The options list must exist before resetDefaults runs, because overrides such as
		// Rsh.resetDefaults clear that list.
		commonInitialization();
		resetDefaults();
	}

	/**
	 * Creates a remote shell with the specified options.
	 */
	protected RemoteShell(String options) {
		// resetDefaults is not called here, so a subclass override cannot clear the options parsed
		// below.
		commonInitialization();
		if (RemoteShell.getVerbose())
			NeoSystemOut.println("RemoteShell(" + options + ")");
		setOptions(options);
	}

	/**
	 * Creates a <code>RemoteShell</code> with the specified
	 * {@link NeoProperty}s.
	 * @see NeoProperty
	 */
	protected RemoteShell(NeoProperty props) {
		commonInitialization();
		// Only the path and options are read back. The command and username option written by
		// toProperties are ignored.
		if (props.containsKey(KEY_REMOTE_SHELL_COMMAND_PATH)) {
			setCommandPath(props.getString(KEY_REMOTE_SHELL_COMMAND_PATH));
		}

		if (props.containsKey(KEY_REMOTE_SHELL_OPTIONS)) {
			Vector<Option> tokenizedOptions = tokenizeOptions(props.getString(KEY_REMOTE_SHELL_OPTIONS));
			for (Option o : tokenizedOptions) {
				if (!o.getOption().isEmpty()) {
					appendOption(o);
				}
			}
		}
	}

	@Internal
	public OSType getRemoteOS(String remoteHost, String remoteUser) {
		ProcessHandle proc = null;
		try {
			// The probe is run as WINDOWS so no PID echo is prepended, and so exec does not call
			// back into getRemoteOS.
			proc = exec(_windowsEchoCommand, remoteHost, remoteUser, OSType.WINDOWS);
			proc.getProcess().waitFor();
			if (proc.getProcess().exitValue() == 0) {
				try {
					BufferedReader input = new BufferedReader(new InputStreamReader(proc.getProcess().getInputStream()));
					String line;
					while ((line = input.readLine()) != null) {
						if (line.contains(_windowsEchoCommandExpectedOutput))
							return OSType.WINDOWS;
					}
					// Exit status 0 without the expected output is taken as a non-Windows host.
					return OSType.LINUX;
				}
				catch (IOException e) {
					return OSType.UNKNOWN;
				}
			}
			else if (proc.getProcess().exitValue() == 255)
				return OSType.UNKNOWN;

			// Any other non-zero status is taken as LINUX. Only 255 and exceptions give UNKNOWN.
			return OSType.LINUX;
		}
		catch (Exception e) {
			return OSType.UNKNOWN;
		}
		finally {
			if (proc != null)
				closeStreams(proc.getProcess());
		}
	}

	private static void closeStreams(Process p) {
		try { p.getInputStream().close(); } catch (IOException e) { }
		try { p.getOutputStream().close(); } catch (IOException e) { }
		try { p.getErrorStream().close(); } catch (IOException e) { }
	}

	// Reads one line byte by byte so no output past the line is taken from the stream.
	private static String readLineUnbuffered(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			sb.append((char) c);
		if (c == -1 && sb.length() == 0)
			return null;
		return sb.toString();
	}

	// Construction.
	private void commonInitialization() {
		_options = new LinkedList <Option>();
		_path = new String();
	}

	/**
	 * Returns the configurations and options as an {@link NeoProperty}.
	 * @see NeoProperty
	 */
	public NeoProperty toProperties() {
		NeoProperty props = new NeoProperty();
		props.put(KEY_REMOTE_SHELL_COMMAND, getCommand());
		props.put(KEY_REMOTE_SHELL_COMMAND_PATH, getCommandPath());
		props.put(KEY_REMOTE_SHELL_OPTIONS, getOptions());
		props.put(KEY_REMOTE_SHELL_USERNAMEOPT, getUserNameOption());
		return props;
	}


	/**
	 * Gets the remote shell options.
	 */
	public String getOptions() {
		// Each option is followed by its value, if any, with single spaces between. For example,
		// (-X, 11) and (-v, null) give "-X 11 -v".
		StringBuilder options = new StringBuilder();
		for (Option o : getOptionsList()) {
			options.append(o.getOption());
			if (o.getValue() != null) {
				options.append(RemoteShell.getCommandDelimiter());
				options.append(o.getValue());
			}
			options.append(RemoteShell.getCommandDelimiter());
		}
		return options.toString().trim();
	}

	/**
	 * Gets the command path, command and options as one <code>String</code>.
	 */
	public String getCommandAndOptions() {
		String cmd = getCommandPath();
		cmd += getCommand();
		String opts = getOptions();
		if (!opts.isEmpty()) {
			cmd += RemoteShell.getCommandDelimiter();
			cmd += getOptions();
		}
		return cmd;
	}

	// Utility shared by constructor and setOptions().
	@Internal
	public static Vector<Option> tokenizeOptions(String options) {
		Vector<Option> tokenized = new Vector <Option>();
		// Tokens are expected without their leading '-', which is prepended again below. A null
		// options string throws.
		CommandTokenizer tokenizedOptions = new CommandTokenizer(options.trim(), _optionsDelimiter);
		for (String s : tokenizedOptions.getCommand()) {
			String option = null;
			String value = null;
			// For example, "D PATH" gives option "-D" with value "PATH", and "v" gives "-v" with a
			// null value. Everything after the first space becomes the value.
			if (s.trim().indexOf(RemoteShell.getCommandDelimiter()) == -1) {
				option = _optionsDelimiter + s.trim();
			}
			else {
				option = _optionsDelimiter +
					s.trim().substring(0, s.trim().indexOf(RemoteShell.getCommandDelimiter()));
				value = s.trim().substring(s.trim().indexOf(RemoteShell.getCommandDelimiter()), s.trim().length()).trim();
			}

			if (!option.isEmpty())
				tokenized.addElement(new Option(option,value));

		}
		return tokenized;
	}

	/**
	 * Adds the option specified by <code>String</code> without a value (e.g., "-v", "-s"),
	 * replacing an existing option of the same name.
	 */
	public void addOption(String option) {
		addOption(new Option(option, null));
	}

	/**
	 * Appends the option specified by <code>String</code> without a value (e.g., "-v", "-s").
	 */
	public void appendOption(String option) {
		appendOption(new Option(option, null));
	}

	/**
	 * Adds the option specified by <code>String</code> with the corresponding <code>String</code> value.
	 * For example, arguments of "-X" and "11" to a shell named "callit" would produce argument(s) <code>"callit -X 11"</code>.
	 */
  public void addOption(String option, String value) {
		addOption(new Option(option, value));
	}
	/**
	 * Appends the option specified by <code>String</code> with the corresponding <code>String</code> value.
	 * For example, arguments of "-X" and "11" to a shell named "callit" would produce argument(s) <code>"callit -X 11"</code>.
	 */
	public void appendOption(String option, String value) {
		appendOption(new Option(option, value));
	}

	/**
	 * Adds the given option to the list of options, replacing an existing option of the same name.
	 */
	protected void addOption(Option option) {
		addOption(option, true);
	}

	/**
	 * Append an option to the list of options.
	 * <BR><B>Warning:</B> Appending the same option multiple times can produce
	 * undesired or undefined results. It is your responsibility not to append
	 * multiple options identical.
	 */
 protected void appendOption(Option option) {
	 addOption(option, false);
 }

	private void addOption(Option option, boolean replace) {
		if (replace) {
			// Remove the option if it already exists so we can replace it.
			Option s = null;
			Iterator iterator = getOptionsList().iterator();
			boolean found = false;
			// Only the first option with the same name is removed, and the replacement goes to the
			// end of the list, so order changes.
			while (iterator.hasNext() && !found) {
				s = (Option) iterator.next();
				if (option.getOption().equals(s.getOption()))
					found = true;
			}
			if (found) {
				if (RemoteShell.getVerbose())
					NeoSystemOut.println("RemoteShell.addOption(" + option.getOption() + " " + option.getValue());
				getOptionsList().remove(s);
			}
		}
		// A new Option is stored, not the caller's object.
		getOptionsList().add(new Option(option));

	}

	/**
	 * Sets the remote shell options using predefined options.
	 * <BR><I>Note: the options should follow this structure &lt;-D PATH -D PATH2 ... &gt;  </I>
	 */
	public void setOptions(String options) {
		// Options are appended, not replaced, so duplicates in the string are all kept, in order.
		getOptionsList().clear();
		Vector<Option> tokenized = RemoteShell.tokenizeOptions(options);
		for (Option o : tokenized) {
			appendOption(o);
		}
	}

	/**
	 * Gets the command used to probe the operating system of the specified remote host for diagnostic purposes.
	 * <BR><I>Note: this doesn't invoke ssh, rsh, etc.; it merely returns the command <i>that would be issued</i>.</I>
	 */
	public String getRemoteOSCommand(String host, String user) {
		// UNKNOWN adds no PID echo here, and unlike exec it does not probe the host.
		return getRemoteCommand(host,user,_windowsEchoCommand, OSType.UNKNOWN);
	}

	/**
	 * Gets the command string used to start a remote command on the specified remote host with the specified user for diagnostic purposes.
	 * <BR><I>Note: this doesn't invoke ssh, rsh, etc.; it merely returns the command <i>that would be issued</i>.</I>
	 */
	public String getRemoteCommand(String host, String user, String command, OSType os) {
		String[] cmdArray = getRemoteCommandArray(host, user, command, os);
		StringBuilder builder = new StringBuilder();
		for (String s : cmdArray) {
			builder.append(s);
			// Every token is followed by a space, so the result ends with one. Token boundaries
			// inside quoted values are not preserved.
			builder.append(" ");
		}
		if (RemoteShell.getVerbose())
			NeoSystemOut.println("RemoteShell.getRemoteCommand : " + builder.toString());
		return builder.toString();
	}

	// Returns the String formatted appropriately for the particular
	// shell mechanics requiring quotes around an argument or an option.
	protected String encodeQuotes(String value) {
		// Hook for subclasses. By default the quoted value is passed unchanged, quotes included.
		return value;
	}

	// Returns the String[] needed start a remote command on the specified
	// remote host with the specified user.
	private String[] getRemoteCommandArray(String host, String user, String command, OSType remoteOS) {
		Vector<String> rcmd = new Vector <String>();

		// Assemble the command and its options.
		rcmd.add(getCommandPath() + getCommand());
		rcmd.add(host);

		if (user != null && !user.isEmpty()) {
			rcmd.add(getUserNameOption());
			rcmd.add(user);
		}

		// Add the configured options
		for (Option o : getOptionsList()) {
			rcmd.add(o.getOption());
			if (o.getValue() != null)
				rcmd.add(o.getValue());
		}

		if (remoteOS == OSType.LINUX) {
			//A tricky way to print the remote PID
			rcmd.add("echo \"" + _remotePID + "$$\";");

			//Add "exec" so the remote command replaces the shell and keeps its PID
			rcmd.add("exec ");
		}

		//Loop over the tokens of the command
		String[] cmdArray = command.split("\\s");
		for (int i = 0; i < cmdArray.length; i++) {
			//quotes handling, in order not to split into tokens quotes values
			if (!cmdArray[i].isEmpty() && (cmdArray[i].startsWith("\"") && !cmdArray[i].endsWith("\""))) {
				String option = cmdArray[i++];
				while (i < cmdArray.length && (!cmdArray[i].endsWith("\"")))
					option += RemoteShell.getCommandDelimiter() + cmdArray[i++];

				//add the last item in the array (end-quote)
				if (i < cmdArray.length)
					option += RemoteShell.getCommandDelimiter() + cmdArray[i];

				//property encodeQuotes
				rcmd.add(encodeQuotes(option));
			}
			else
				rcmd.add(cmdArray[i]);
		}

		// Copy out the String Vector into an array of Strings.
		return rcmd.toArray(new String[0]);
	}

	// Returns the remote pid on the remote server from the parent process's output
	private int getRemotePIDFromOutput(Process proc) {
		InputStream input = proc.getInputStream();
		String line;
		try {
			// Output lines up to and including the marker line are consumed here, so they are not
			// available to the caller.
			while ((line = readLineUnbuffered(input)) != null) {
				if (line.contains(_remotePID)) {
					try {
						return Integer.parseInt(line.substring(line.indexOf(_remotePID) + _remotePID.length()).trim());
					}
					catch (NumberFormatException e) {
						// keep reading for a parsable line
					}
				}
			}
		}
		catch (IOException e) {
			// A read error gives -1, and end of stream without a parsable marker gives 0. exec
			// treats both as no PID.
			return -1;
		}
		return 0;
	}

	/**
	 * Starts a remote process on the specified <code>remoteHost</code> with the specified <code>userNameOnRemoteHost</code>. This method is provided in order to create a common interface for issuing commands to a remote host.
	 */
	public ProcessHandle exec(String command, String remoteHost, String userNameOnRemoteHost) {
		return exec(command, remoteHost, userNameOnRemoteHost, OSType.UNKNOWN);
	}

	/**
	 * Starts a remote process on the specified <code>remoteHost</code> with the specified <code>userNameOnRemoteHost</code>. This method is provided in order to create a common interface for issuing commands to a remote host.
	 */
	public ProcessHandle exec(String command, String remoteHost, String userNameOnRemoteHost, OSType remoteOS) {
		try {
			if (RemoteShell.getVerbose())
				NeoSystemOut.println("RemoteShell.exec(" + command + "," + remoteHost + "," + userNameOnRemoteHost + "," + remoteOS + ")");
			OSType os;
			// UNKNOWN costs an extra remote call to probe the host before the real command runs.
			if (remoteOS == OSType.UNKNOWN) {
				os = getRemoteOS(remoteHost, userNameOnRemoteHost);
			}
			else {
				os = remoteOS;
			}
			if (RemoteShell.getVerbose())
				NeoSystemOut.println(String.join(" ",getRemoteCommandArray(remoteHost, userNameOnRemoteHost, command, os)));
			ProcessBuilder builder = new ProcessBuilder(getRemoteCommandArray(remoteHost, userNameOnRemoteHost, command, os));
			// stderr is merged into stdout, so the PID marker and the probe output are searched
			// across both streams.
			builder.redirectErrorStream(true);
			Process proc = builder.start();
			if (os == OSType.LINUX) {
				// This blocks until the marker line appears or the output ends.
				int pid = getRemotePIDFromOutput(proc);
				if (pid > 0)
					return new RemoteProcessHandle(proc, pid, remoteHost, userNameOnRemoteHost, this, os);
				else
					return new ProcessHandle(proc);
			}
			else
				return new ProcessHandle(proc);
		}
		catch (Exception e) {
			// Every failure, including a NeoException, is rewrapped with the command text.
			throw new UserException(NO_REMOTE_PROCESS + command, e);
		}

	}


}
