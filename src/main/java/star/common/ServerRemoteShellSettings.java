package star.common;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.base.neo.RemoteShellFactory;

/**
 * Remote shell used by the server to launch its own remote processes (MPI processes,
 * co-simulations, proxies). By default the server uses the generic remote shell of the client
 * settings; it can be given its own one instead, also from the -rsh option of the server command.
 */
public class ServerRemoteShellSettings extends RemoteShellSettingsBase
{
	private static final String KEY_USE_GENERIC = "useGeneric";

	// The command-line remote shell is only applied to the first instance created
	private static boolean _testCommandLine = true;

	private boolean _useGeneric = true;

	/**
	 * Gets the remote shell given with -rsh in the server command.
	 * @return the remote shell command, or an empty string if none was given.
	 */
	public static String getCommandLineSpecifiedRsh()
	{
		return new StarCommandParser(System.getProperty("star.serverCmd", "")).getRshCommand().trim();
	}

	@Internal
	public ServerRemoteShellSettings( final NeoProperty serialized )
	{
		super(serialized, RemoteShellSettings.REMOTE_SHELLS, RemoteShellSettings._types);
		if (serialized.containsKey(KEY_USE_GENERIC))
		{
			_useGeneric = serialized.getBoolean(KEY_USE_GENERIC);
		}
		if (_testCommandLine)
		{
			updateFromCommandLineOptions();
		}
	}

	public ServerRemoteShellSettings()
	{
		super(RemoteShellFactory.DEFAULT_RSH, RemoteShellSettings.REMOTE_SHELLS, RemoteShellSettings._types);
		if (_testCommandLine)
		{
			updateFromCommandLineOptions();
		}
	}

	private void updateFromCommandLineOptions()
	{
		String commandLine = getCommandLineSpecifiedRsh();
		// A shell given for the server is its own one, not the generic one.
		if( !commandLine.isEmpty() )
		{
			_useGeneric = false;
			initializeFromString(commandLine);
		}
		_testCommandLine = false;
	}

	public boolean getUseGeneric()
	{
		return _useGeneric;
	}

	public void setUseGeneric(boolean useGeneric)
	{
		if (useGeneric != _useGeneric)
		{
			_useGeneric = useGeneric;
			notifyChanged();
		}
	}

	@Override
	public String toString()
	{
		return _useGeneric ? RemoteShellSettingsEditorBase.USE_GENERIC_SETTINGS : super.toString();
	}

	@Internal
	@Override
	public NeoProperty toProperties()
	{
		NeoProperty properties = super.toProperties();
		properties.put(KEY_USE_GENERIC, _useGeneric);
		return properties;
	}
}
