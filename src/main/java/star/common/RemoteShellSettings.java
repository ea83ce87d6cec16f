package star.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.CustomRemoteShell;
import star.base.neo.NeoProperty;
import star.base.neo.Putty;
import star.base.neo.RemoteShellFactory;
import star.base.neo.RemoteShellFactory.RshType;
import star.base.neo.Rsh;
import star.base.neo.Ssh;
import star.base.neo.StringHelper;

/**
 * Remote shell settings offering the rsh, ssh, putty and custom remote shells, optionally
 * initialized once from the command-line specified remote shell.
 */
public class RemoteShellSettings extends RemoteShellSettingsBase
{
	/**
	 * Position matters: entry i here names the shell whose type is entry i of _types, and the base
	 * class maps names, types and stored properties to one another by index.
	 */
	public static final List<String> REMOTE_SHELLS = Collections.unmodifiableList(Arrays.asList(Rsh.REMOTE_SHELL_RSH_NAME,
		Ssh.REMOTE_SHELL_SSH_NAME,
		Putty.REMOTE_SHELL_PUTTY_NAME,
		CustomRemoteShell.REMOTE_SHELL_CUSTOM_NAME)
	);
	protected static final List<RshType> _types = Collections.unmodifiableList(Arrays.asList(RshType.RSH,
		RshType.SSH,
		RshType.PUTTY,
		RshType.CUSTOM)
	);

	// The command-line remote shell is only applied to the first instance created
	private static boolean _testCommandLine = true;
	private static final String RSH_PROPERTY_TAG = "star.rshCmd";
    
	/**
	 * Gets the command-line specified remote shell command.
	 * @return The command-line specified remote shell cmd.
	 */
	public static String getCommandLineSpecifiedRsh()
	{
		// Returns an empty string when the property is absent, so callers test with isEmpty rather
		// than for null.
		String commandLine = System.getProperty(RSH_PROPERTY_TAG);
		if ( commandLine != null )
		{
			return StringHelper.decode(commandLine).trim();		
		}
		return "";
	}


	@Internal
	public RemoteShellSettings( final NeoProperty serialized )
	{
		super(serialized, REMOTE_SHELLS, _types);
		// The flag is static, so only the first instance built after class load looks at the
		// command line.
		if (_testCommandLine)
		{
			updateFromCommandLineOptions();
		}
	}

	public RemoteShellSettings()
	{
		super(RemoteShellFactory.DEFAULT_RSH, REMOTE_SHELLS, _types);
		if (_testCommandLine)
		{
			updateFromCommandLineOptions();
		}
	}
	
	private void updateFromCommandLineOptions()
	{
		String commandLine = getCommandLineSpecifiedRsh();
		if( !commandLine.isEmpty() )
		{
			initializeFromString(commandLine);
		}
		// Cleared even when no command line shell was given, so later instances never re-read the
		// property.
		_testCommandLine = false;
	}
}
