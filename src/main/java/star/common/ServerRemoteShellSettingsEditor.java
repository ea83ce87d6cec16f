/*
 * Edits ServerRemoteShellSettings in a property sheet. setValue turns down null and ignores values
 * of any other type, and getAsText shows the settings' text or an empty string. Each call to
 * getCustomEditor builds a new panel around the current value and keeps it, so envStateChanged can
 * write the panel's settings back while it is showing. The panel puts a use-generic checkbox above
 * the shell choice and command. Toggling it writes to the settings, and then the whole panel is
 * refreshed from them.
 */
package star.common;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;

/**
 * Property editor of the server remote shell settings: the same shell choice as for the generic
 * remote shell, plus whether the server simply uses the generic one.
 */
public class ServerRemoteShellSettingsEditor extends RemoteShellSettingsEditorBase
{
	private ServerRemoteShellSettingsCustomEditor _customEditor;

	public void setValue(Object value)
	{
		if (value == null)
		{
			// Null is an error, while a value of another type leaves the current value as it is.
			throw new NeoException(RemoteShellSettingsEditor.INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
		}
		else if (value instanceof ServerRemoteShellSettings)
		{
			super.setValue(value);
		}
	}

	public String getAsText()
	{
		return (getValue() instanceof ServerRemoteShellSettings) ? getValue().toString() : "";
	}

	public boolean supportsCustomEditor()
	{
		return true;
	}

	public Component getCustomEditor()
	{
		// The panel keeps the settings object it is given and edits that object through
		// getSettings.
		_customEditor = new ServerRemoteShellSettingsCustomEditor((ServerRemoteShellSettings) getValue());
		return _customEditor.getMainPanel();
	}

	public void envStateChanged(PropertyChangeEvent evt)
	{
		if (_customEditor != null && _customEditor.getMainPanel().isShowing())
		{
			setValue(_customEditor.getSettings());
		}
	}

	private class ServerRemoteShellSettingsCustomEditor extends RemoteShellSettingsEditorBase.RemoteShellSettingsCustomEditorBase
	{
		private final ServerRemoteShellSettings _currentSettings;
		private final JCheckBox _useGeneric = new JCheckBox(USE_GENERIC_SETTINGS);

		public ServerRemoteShellSettingsCustomEditor(ServerRemoteShellSettings settings)
		{
			_currentSettings = settings;
			_comboBox.setItems(RemoteShellSettings.REMOTE_SHELLS);
			updateGUIFromSettings();
			setToolTips();
			setLabels();
			getMainPanel().setBorder(NeoGui.createDialogContentBorder());
			NeoGui.setVerticalLayout(getMainPanel());
			getMainPanel().add(_useGeneric);
			addComponent(getMainPanel(), new JLabel(REMOTE_PROCESS_LAUNCHER), _comboBox);
			getMainPanel().add(getCommandPanel(false));
			_useGeneric.addActionListener(e -> updateSettingsFromGUI(e));
			addActionListener();
			addFocusListener();
			setNameAndHelpContext();
		}

		@Override
		protected ServerRemoteShellSettings getSettings()
		{
			return _currentSettings;
		}

		protected void updateGUIFromSettings()
		{
			// Listeners are off while the widgets are set from the settings, so filling them in
			// does not call updateSettingsFromGUI and loop back.
			removeActionListener();
			removeFocusListener();
			updateBaseGUIFromSettings();
			_useGeneric.setSelected(_currentSettings.getUseGeneric());
			// The own shell can only be edited when the generic one is not used.
			setEnabled(!_currentSettings.getUseGeneric());
			setEditable();
			addActionListener();
			addFocusListener();
		}

		protected void updateSettingsFromGUI(EventObject eventObject)
		{
			if (eventObject.getSource() == _useGeneric)
			{
				// setUseGeneric notifies observers only when the flag actually changes.
				_currentSettings.setUseGeneric(_useGeneric.isSelected());
			}
			else
			{
				updateBaseSettingsFromGUI(eventObject);
			}
			// Refreshing afterwards makes the enabled state of the shell fields follow the new
			// flag.
			updateGUIFromSettings();
		}
	}
}
