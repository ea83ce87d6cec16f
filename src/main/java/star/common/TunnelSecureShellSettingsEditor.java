/*
 * Edits a TunnelSecureShellSettings value by choosing among the shell names in
 * TunnelSecureShellSettings.SECURE_SHELLS. Text input and Integer input both become an index into
 * that list. setAsText maps a name to its position, and setValue applies the index to the held
 * settings, or to new default settings if none are held. getCustomEditor builds a panel on the
 * held settings object, and envStateChanged writes that object back as the value while the panel
 * is showing.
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

/**
 * Property editor for {@link TunnelSecureShellSettings}.
 *
 * <p>This class inherits from RemoteShellSettingsEditorBase. Its secure shells have remote command
 * execution suppressed so that they can be used for tunneling.</p>
 *
 */
public class TunnelSecureShellSettingsEditor extends RemoteShellSettingsEditorBase {

    @StarField(
        value = "Remote shell settings not in correct format")
    final static String INVALID_FORMAT = Localizer.getField("INVALID_FORMAT");

    @Override
    public String[] getTags() {
        // The tags are in SECURE_SHELLS order, so each tag's position is the index that setAsText
        // later passes on.
        return TunnelSecureShellSettings.SECURE_SHELLS.toArray(new String[TunnelSecureShellSettings.SECURE_SHELLS.size()]);
    }

    @Override
    public void setValue(Object value) {
        // Null raises an exception. A value that is neither settings nor an Integer is ignored and
        // leaves the value unchanged.
        if(value == null){
          throw new NeoException(INVALID_FORMAT,
                    NeoErrorManager.EXCEPTION_WITH_DETAILS);
        } else if (value instanceof TunnelSecureShellSettings) {
            super.setValue(value);
        } else if (value instanceof Integer) {
            TunnelSecureShellSettings s = null;
            // Reusing the held settings means only the selected shell index changes; a default
            // instance is built only when no settings are held yet.
            if (getValue() instanceof TunnelSecureShellSettings) {
                s = (TunnelSecureShellSettings) getValue();
            } else {
                s = new TunnelSecureShellSettings();
            }
            s.setIndex((Integer) value);
            super.setValue(s);
        }
    }

    @Override
    public Object getValue() {
        return super.getValue();
    }

    @Override
    public String getAsText() {
        if (getValue() instanceof TunnelSecureShellSettings) {
            return getValue().toString();
        }
        return "";
    }

    @Override
    public void setAsText(String text) throws java.lang.IllegalArgumentException {
        for (int i = 0; i != TunnelSecureShellSettings.SECURE_SHELLS.size(); ++i) {
            if (text.equals(TunnelSecureShellSettings.SECURE_SHELLS.get(i))) {
                // The list position is passed as an Integer so that setValue takes its index
                // branch. A name not in the list leaves the value unchanged.
                setValue(new Integer(i));
                return;
            }
        }
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    private SecureShellSettingsCustomEditor _customEditor;

    @Override
    public Component getCustomEditor() {
        // Each call makes a new custom editor, which replaces the one that envStateChanged checks.
        // The cast requires the held value to be TunnelSecureShellSettings.
        this._customEditor = new SecureShellSettingsCustomEditor((TunnelSecureShellSettings) getValue());
        return this._customEditor.getMainPanel();
    }

    @Override
    public void envStateChanged(PropertyChangeEvent evt) {
        // Only a custom editor that is currently showing pushes its settings back as the value.
        if ((_customEditor != null) &&
            (_customEditor.getMainPanel().isShowing())) {
            setValue(_customEditor.getPropertyValue());
        }
    }

    private class SecureShellSettingsCustomEditor extends RemoteShellSettingsCustomEditorBase {

        private final TunnelSecureShellSettings _currentSettings;
        
        public SecureShellSettingsCustomEditor(TunnelSecureShellSettings secureShellSettings) {
            super();
            _currentSettings = secureShellSettings;
            initComponents();
        }

        public Object getPropertyValue()
          throws java.lang.IllegalStateException {
            return _currentSettings;
        }
        
        @Override
        protected TunnelSecureShellSettings getSettings(){
            return _currentSettings;
        }

        @Override
        protected void updateGUIFromSettings() {
            // Listeners are detached while the widgets are refreshed from the settings and
            // reattached afterwards, so the refresh is not reported back through them.
            removeActionListener();
            removeFocusListener();
            updateBaseGUIFromSettings();
            setEnabled(true);
            setEditable();
            addActionListener();
            addFocusListener();
        }

        @Override
        protected void updateSettingsFromGUI(EventObject eventObject){
            updateBaseSettingsFromGUI(eventObject);
            updateGUIFromSettings();
        }

        @Override
        protected void setNameAndHelpContext() {
            super.setNameAndHelpContext();
        }

        private void initComponents() {
            // The combo box lists the same names in the same order as getTags.
            _comboBox.setItems(TunnelSecureShellSettings.SECURE_SHELLS);
            updateGUIFromSettings();
            setToolTips();
            setLabels();
            getMainPanel().setBorder(NeoGui.createDialogContentBorder());
            NeoGui.setVerticalLayout(getMainPanel());
            addComponent(getMainPanel(), new JLabel(REMOTE_PROCESS_LAUNCHER), _comboBox);
            getMainPanel().add(getCommandPanel(true));
            addActionListener();
            addFocusListener();
            setEnabled(true);
            setEditable();
            setNameAndHelpContext();
        }
    }
}
