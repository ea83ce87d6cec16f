/*
 * Keeps one property record per offered remote shell, each holding its position and that shell's
 * serialized properties, plus the position of the selected shell. Reads rebuild a RemoteShell from
 * the stored properties through RemoteShellFactory; writes change such a shell, store its
 * properties back into the record and notify the observers of the modified subject. The name and
 * type lists come from the subclass and run in parallel with the records, so position i means the
 * same shell in all three. toProperties writes the selected index and the record vector under the
 * keys that the serialized constructor reads back.
 */
package star.common;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.CommandTokenizer;
import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.RemoteShell;
import star.base.neo.RemoteShellFactory;
import star.base.neo.RemoteShellFactory.RshType;

/**
 * Holds the properties of a list of remote shells together with the index of the
 * currently selected one, and notifies observers when they change.
 */
public abstract class RemoteShellSettingsBase implements NeoJournableArgument
{
	private Vector<NeoProperty> _shellProperties;
	private List<String> _shellOptionNames;
	private List<RshType> _shellOptionTypes;
	private int _index;

	private NeoSubject _modifiedObservable;

	private static final String KEY_REMOTE_SHELL_SELECTED_INDEX = "selectedIndex";
	private static final String KEY_REMOTE_SHELL_SHELL_VECTOR   = "shells";
	private static final String KEY_REMOTE_SHELL_INDEX = "index";
	private static final String KEY_REMOTE_SHELL_PROPS = "shellproperties";

	private List<String> getShellOptionNames()
	{
		return _shellOptionNames;
	}

	private List<RshType> getShellOptionTypes()
	{
		return _shellOptionTypes;
	}

	public NeoSubject getModifiedObservable()
	{
		return _modifiedObservable;
	}

	@Internal
	protected RemoteShellSettingsBase( final NeoProperty serialized, final List<String> shellOptionNames, final List<RshType> shellOptionTypes)
	{
		// The stored index and vector are used as read, so they must line up with the name and
		// type lists passed in.
		_index = serialized.getInt(KEY_REMOTE_SHELL_SELECTED_INDEX);
		_shellProperties = serialized.getPropertiesVector(KEY_REMOTE_SHELL_SHELL_VECTOR);
		_shellOptionNames = shellOptionNames;
		_shellOptionTypes = shellOptionTypes;
		_modifiedObservable = new NeoSubject();
	}

	protected RemoteShellSettingsBase(final RshType rshType, final List<String> shellOptionNames, final List<RshType> shellOptionTypes)
	{
		_shellOptionNames = shellOptionNames;
		_shellOptionTypes = shellOptionTypes;

		// rshType is expected to be one of shellOptionTypes; if it is not, indexOf yields -1 and
		// the selected shell cannot be looked up.
		_index = getShellOptionTypes().indexOf(rshType);

		_shellProperties = new Vector<NeoProperty>(getShellOptionNames().size());

		_modifiedObservable = new NeoSubject();

		ListIterator<RshType> it = getShellOptionTypes().listIterator();
		while(it.hasNext())
		{
			NeoProperty props = new NeoProperty();
			// nextIndex is read before next, so the stored index is the position of the type about
			// to be taken, e.g. 0 for RSH and 3 for CUSTOM.
			props.put(KEY_REMOTE_SHELL_INDEX, it.nextIndex());

			RshType type = it.next();
			// Each record starts from the factory's default shell for its type.
			props.put(KEY_REMOTE_SHELL_PROPS, RemoteShellFactory.getRemoteShell(type).toProperties());

			_shellProperties.add(props);
		}
	}

	protected void initializeFromString(String remoteShell)
	{
		CommandTokenizer tokenizer = new CommandTokenizer( remoteShell );
		// An empty or blank string gives an empty command, and then the settings are left
		// unchanged with no notification.
		if( !tokenizer.getCommand().isEmpty() )
		{
			setRemoteShell(RemoteShellFactory.getRemoteShell(remoteShell));
			// setRemoteShell has already notified through updateProperties, so observers are
			// notified once more here.
			notifyChanged();
		}
	}

	protected RemoteShell getRemoteShell(final int index)
	{
		// Each call builds a new RemoteShell from the stored properties, so a change made to it
		// lasts only after updateProperties stores it back.
		return RemoteShellFactory.getRemoteShell(getShellOptionTypes().get(index),
				_shellProperties.elementAt(index).getNeoProperty(KEY_REMOTE_SHELL_PROPS));
	}

	public RemoteShell getRemoteShell()
	{
		return getRemoteShell(_index);
	}

	public void setRemoteShell(final RshType type)
	{
		setIndex(getShellOptionTypes().indexOf(type));
	}

	public void setRemoteShell(final String command)
	{
		RemoteShell shell = RemoteShellFactory.getRemoteShell(command);
		// The slot is chosen by the type of the parsed shell, and that slot's stored properties
		// are then replaced by the parsed ones.
		setIndex(getShellOptionTypes().indexOf(RemoteShellFactory.getType(shell)));
		updateProperties(shell, getIndex());
	}

	public void setRemoteShell(final RemoteShell rsh)
	{
		setIndex(getShellOptionTypes().indexOf(RemoteShellFactory.getType(rsh)));
		updateProperties(rsh, getIndex());
	}

	public int getIndex()
	{
		return _index;
	}

	@Internal
	public void setIndex(final int index)
	{
		// Observers are notified only when the selection really moves.
		if( index != getIndex() )
		{
			_index = index;
			notifyChanged();
		}
	}

	public void setCommand(final String command)
	{
		setCommand(command, _index);
	}

	private void setCommand(final String command, final int index)
	{
		RemoteShell rsh = getRemoteShell(index);
		//only update if different
		if (!rsh.getCommand().equals(command.trim()))
		{
			rsh.setCommand(command.trim());
			updateProperties(rsh, index);
		}
	}

	public void setCommandPath(final String path)
	{
		setCommandPath(path, _index);
	}

	private void setCommandPath(final String path, final int index)
	{
		RemoteShell rsh = getRemoteShell(index);
		//only update if different
		if (!rsh.getCommandPath().equals(path.trim()))
		{
			rsh.setCommandPath(path.trim());
			updateProperties(rsh, index);
		}
	}

	public void setUserNameOption(final String option)
	{
		setUserNameOption(option, _index);
	}

	private void setUserNameOption(final String option, final int index)
	{
		RemoteShell rsh = getRemoteShell(index);
		//only update if different
		if (!rsh.getUserNameOption().equals(option.trim()))
		{
			rsh.setUserNameOption(option.trim());
			updateProperties(rsh, index);
		}
	}

	public void setCommandOptions(final String options)
	{
		setCommandOptions(options, _index);
	}

	private void setCommandOptions(final String options, final int index)
	{
		RemoteShell rsh = getRemoteShell(index);
		//only update if different
		if (!rsh.getOptions().equals(options.trim()))
		{
			rsh.setOptions(options.trim());
			updateProperties(rsh, index);
		}
	}

	public void resetDefaults()
	{
		RemoteShell rsh = getRemoteShell(_index);
		// Only the selected shell's record is reset; the other shells keep their properties.
		rsh.resetDefaults();
		updateProperties(rsh, _index);
	}

	protected void updateProperties(final RemoteShell shell, final int index)
	{
		// The whole property set of the record at index is replaced, then observers are notified.
		_shellProperties.elementAt(index).put(KEY_REMOTE_SHELL_PROPS, shell.toProperties());
		notifyChanged();
	}

	protected void notifyChanged()
	{
		_modifiedObservable.notifyObservers(this);
	}

	@Internal
	public RshType getRshType()
	{
		return getRshType(_index);
	}

	@Internal
	public RshType getRshType(int index)
	{
		return getShellOptionTypes().get(index);
	}

	@Internal
	public String getCommand()
	{
		return getCommand(_index);
	}

	private String getCommand(int index)
	{
		return getRemoteShell(index).getCommand();
	}

	@Internal
	public String getCommandPath()
	{
		return getCommandPath(_index);
	}

	private String getCommandPath(int index)
	{
		return getRemoteShell(index).getCommandPath();
	}

	@Internal
	public String getUserNameOption()
	{
		return getUserNameOption(_index);
	}

	private String getUserNameOption(int index)
	{
		return getRemoteShell(index).getUserNameOption();
	}

	@Internal
	public String getOptions()
	{
		return getOptions(_index);
	}

	private String getOptions(int index)
	{
		return getRemoteShell(index).getOptions();
	}

	@Internal
	public String getCommandAndOptions()
	{
		return getRemoteShell().getCommandAndOptions();
	}

	public String[] getDisplayNames()
	{
		String[] array = new String[getShellOptionNames().size()];
		for (int i = 0; i < array.length; i++)
		{
			// A custom shell shows its command once one is set, e.g. a command "myrsh -x" is shown
			// as is; with an empty command the option name is shown.
			if (getShellOptionTypes().get(i) == RshType.CUSTOM)
			{
				array[i] = getCommand(i).isEmpty() ? getShellOptionNames().get(i) : getCommand(i);
			}
			else
			{
				array[i] = getShellOptionNames().get(i);
			}
		}
		return array;
	}

	@Override
	public String toString()
	{
		if (getShellOptionTypes().get(getIndex()) == RshType.CUSTOM)
		{
			if (!getCommand().isEmpty())
			{
				return getCommand();
			}
			else
			{
				return getShellOptionNames().get(getIndex());
			}
		}
		else
		{
			return getShellOptionNames().get(getIndex());
		}
	}

	@Internal
	public NeoProperty toProperties()
	{
		NeoProperty properties = new NeoProperty();
		properties.put(KEY_REMOTE_SHELL_SELECTED_INDEX, getIndex());
		properties.put(KEY_REMOTE_SHELL_SHELL_VECTOR, _shellProperties);
		return properties;
	}

	@Override
	public String asJournal()
	{
		return asJournal(null);
	}
    
	@Override
	public String asJournal(NeoJournal journal)
	{
		// The journal records only a constructor call for the concrete class, without any shell
		// data.
		return new NeoConstructorArg(this.getClass()).asJournal(journal);
	}
}
