/*
 * Swing property editor for RemoteShellSettings: its tags are the REMOTE_SHELLS names, text or an
 * Integer selects a shell by position, and a custom panel edits the fields of the current
 * settings. getCustomEditor hands the editor's value to a new panel, and envStateChanged copies
 * the panel's settings back while that panel is on screen.
 */
package star.common;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.EventObject;

import javax.swing.JLabel;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class RemoteShellSettingsEditor extends RemoteShellSettingsEditorBase
{
	private RemoteShellSettingsCustomEditor _customEditor;
	
	@StarField("Remote shell settings not in correct format")
	final static String INVALID_FORMAT = Localizer.getField( "INVALID_FORMAT" );

	public String[] getTags()
	{
		return RemoteShellSettings.REMOTE_SHELLS.toArray(new String[RemoteShellSettings.REMOTE_SHELLS.size()]);
	}
	
	public void setValue(Object value)
	{
		// A null value throws, and any value that is neither settings nor Integer is ignored.
		if (value == null )
		{
			throw new NeoException(INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS );
		}
		else if ( value instanceof RemoteShellSettings )
		{
			super.setValue( value );	
		}
		else if ( value instanceof Integer )
		{
			RemoteShellSettings settings = null;
			if ( getValue() instanceof RemoteShellSettings )
			{
				settings = ( RemoteShellSettings ) getValue();
			}
			else
			{
				// A new RemoteShellSettings applies the command-line shell only if it is the first
				// instance created.
				settings = new RemoteShellSettings();
			}
			settings.setIndex( ( Integer ) value );
			super.setValue( settings );
		}
	}

	public Object getValue()
	{
		return super.getValue();
	}


	// Return the String version of the getValue's value.
	public String getAsText()
	{
	   if ( getValue() instanceof RemoteShellSettings )
	   {
		return( getValue().toString() );
	   }
	   else
	   {
		return( "" );
	   }
	}


	public void setAsText( String text ) throws IllegalArgumentException
	{
	  // Matching is exact and case-sensitive; text matching no name leaves the value unchanged,
	  // while the second name selects index 1.
	  for ( int i = 0; i != RemoteShellSettings.REMOTE_SHELLS.size(); i++ )
	  {
	    if ( text.equals( RemoteShellSettings.REMOTE_SHELLS.get( i ) ) )
	    {
	      setValue( new Integer( i ) );
	      return;
	    }
	  }
	}

	public boolean supportsCustomEditor()
	{
		return true;
	}

	public Component getCustomEditor()
	{
		// Each call builds a new panel and replaces the reference that envStateChanged reads.
		_customEditor = new RemoteShellSettingsCustomEditor( ( RemoteShellSettings ) getValue() );
		return _customEditor.getMainPanel();
	}
	
	public void envStateChanged( PropertyChangeEvent evt )
	{
		// Changes are taken from the panel only while it is on screen.
		if ( _customEditor != null && _customEditor.getMainPanel().isShowing() ) 
		{
			setValue( _customEditor.getPropertyValue() );
		}
	}

	//The RemoteShellSettingsCustomEditor class will be used internally by the editor as the GUI to edit all the
	//values in all the remote shells.

	private class RemoteShellSettingsCustomEditor extends RemoteShellSettingsEditorBase.RemoteShellSettingsCustomEditorBase
	{
                private final RemoteShellSettings _currentSettings;

		public RemoteShellSettingsCustomEditor(RemoteShellSettings rshSettings)
		{
                        // Assigned before initComponents, because building the GUI reads the
                        // settings through getSettings.
                        _currentSettings = rshSettings; 
			initComponents();
		}

                @Override
		protected RemoteShellSettingsBase getSettings()
		{
			return _currentSettings;
		}

		public Object getPropertyValue() throws IllegalStateException
		{
			return _currentSettings;
		}

		protected void updateGUIFromSettings()
		{
			// Listeners are removed while fields are filled, so filling them programmatically does
			// not start another update from the GUI.
			removeActionListener();
			removeFocusListener();
			updateBaseGUIFromSettings();
			setEditable();
			addActionListener();
			addFocusListener();
		}

		protected void updateSettingsFromGUI( EventObject eventObject )
		{
			updateBaseSettingsFromGUI( eventObject );
			// The panel is refreshed so it shows the settings as they now stand.
			updateGUIFromSettings();
		}


		private void initComponents()
		{
			// The combo box uses the same list as the tags, so a combo position equals a settings
			// index.
			_comboBox.setItems( RemoteShellSettings.REMOTE_SHELLS );
			updateGUIFromSettings( );
			setToolTips();
			setLabels();
			getMainPanel().setBorder(NeoGui.createDialogContentBorder());
			NeoGui.setVerticalLayout( getMainPanel() );
			addComponent(getMainPanel(), new JLabel( REMOTE_PROCESS_LAUNCHER ), _comboBox );
			getMainPanel().add( getCommandPanel( true ) );
			addActionListener();
			addFocusListener();
			setEditable();
			setNameAndHelpContext();
		}
	}
}
