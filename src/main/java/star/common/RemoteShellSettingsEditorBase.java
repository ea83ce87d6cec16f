/*
 * Supplies the shared Swing widgets and wiring for editing remote shell launch settings: a combo
 * box, text fields for the launch command, its path, the username option and extra options, and a
 * reset button. A subclass supplies the settings object and the two update methods. The base
 * copies values between widgets and settings in updateBaseGUIFromSettings and
 * updateBaseSettingsFromGUI. Both user actions and focus loss funnel into the abstract
 * updateSettingsFromGUI, so the subclass decides what to commit. getCommandPanel lays the widgets
 * out, and separate setup methods attach labels, component names, help contexts and tooltips.
 */
package star.common;

import star.base.neo.RemoteShellFactory;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * <p>
 *
 * RemoteShellSettingsEditorBase is the base class for all RemoteShellSettingsEditors.
 */
public class RemoteShellSettingsEditorBase extends NodePropertyEditorSupport {
  /**
   * Label texts for the editor; each is looked up through Localizer by its key, and the annotation
   * carries the English wording for that key.
   */
  @StarField("Use Generic Remote Process Launcher")
  protected static final String USE_GENERIC_SETTINGS = Localizer.getField("USE_GENERIC_SETTINGS");

  @StarField("Remote Process Launcher")
  protected static final String REMOTE_PROCESS_LAUNCHER =
      Localizer.getField("REMOTE_PROCESS_LAUNCHER");

  @StarField("Remote Process Launch Command")
  protected static final String REMOTE_SHELL_COMMAND =
      Localizer.getField("REMOTE_SHELL_COMMAND");

  @StarField("Command Path")
  protected static final String REMOTE_SHELL_COMMAND_PATH =
      Localizer.getField("REMOTE_SHELL_COMMAND_PATH");

  @StarField("Username Specification Option")
  protected static final String USERNAME_OPTION =
      Localizer.getField("USERNAME_OPTION");

  @StarField("Command Options")
  protected static final String REMOTE_SHELL_OPTIONS =
      Localizer.getField("REMOTE_SHELL_OPTIONS");

  @StarField("Reset Default Options")
  protected static final String RESET_DEFAULT_OPTIONS =
      Localizer.getField("RESET_DEFAULT_OPTIONS");

  /**
   * Tooltip texts; the command tip describes the launch line as the command, then its options,
   * then the host name.
   */
  @StarField(
      "A command used to launch a remote process using \"<command> <options> <hostname> .....\".")
  protected static final String REMOTE_SHELL_COMMAND_TIP =
      Localizer.getField("REMOTE_SHELL_COMMAND_TIP");

  @StarField("The directory path to the remote process launch command.")
  protected static final String REMOTE_SHELL_COMMAND_PATH_TIP =
      Localizer.getField("REMOTE_SHELL_COMMAND_PATH_TIP");

  @StarField("The remote shell option used to specify username \"-l <username>\".")
  protected static final String USERNAME_OPTION_TIP =
      Localizer.getField("USERNAME_OPTION_TIP");

  @StarField("Additional options to pass to the remote shell command.")
  protected static final String REMOTE_SHELL_OPTIONS_TIP =
      Localizer.getField("REMOTE_SHELL_OPTIONS_TIP");

  @StarField("Reset the default settings for the selected shell.")
  protected static final String RESET_DEFAULT_OPTIONS_TIP =
      Localizer.getField("RESET_DEFAULT_OPTIONS_TIP");

  /**
   * As a non-static inner class, each instance belongs to an enclosing editor. All widgets come
   * from field initializers, so they exist before any subclass constructor body runs.
   */
  protected abstract class RemoteShellSettingsCustomEditorBase {
    /**
     * Column count given to each JTextField, which sizes its preferred width to about 25
     * characters of the field's font.
     */
    private static final int _textFieldWidth = 25;
    protected final javax.swing.JPanel _mainPanel;
    protected final star.base.neo.NeoComboBox<String> _comboBox =
        new star.base.neo.NeoComboBox<>();
    protected final javax.swing.JLabel _commandLabel =
        star.base.neo.NeoGui.createLabel(REMOTE_SHELL_COMMAND);
    protected final javax.swing.JTextField _command = new javax.swing.JTextField(_textFieldWidth);
    protected final javax.swing.JLabel _pathLabel =
        star.base.neo.NeoGui.createLabel(REMOTE_SHELL_COMMAND_PATH);
    protected final javax.swing.JTextField _path = new javax.swing.JTextField(_textFieldWidth);
    protected final javax.swing.JLabel _usernameOptionLabel =
        star.base.neo.NeoGui.createLabel(USERNAME_OPTION);
    protected final javax.swing.JTextField _usernameOption =
        new javax.swing.JTextField(_textFieldWidth);
    protected final javax.swing.JLabel _optionsLabel =
        star.base.neo.NeoGui.createLabel(REMOTE_SHELL_OPTIONS);
    protected final javax.swing.JTextField _options = new javax.swing.JTextField(_textFieldWidth);
    protected final javax.swing.JButton _reset = new javax.swing.JButton(RESET_DEFAULT_OPTIONS);

    /**
     * Component names and help keys; the panel name equals the prefix and is passed as the first
     * key for every component in setNameAndHelpContext.
     */
    public static final String REMOTE_PROCESS_NAME_PREFIX = "RemoteShellPanel";
    public static final String REMOTE_PROCESS_LAUNCH_PANEL =
        REMOTE_PROCESS_NAME_PREFIX;
    public static final String REMOTE_PROCESS_LAUNCH_COMMAND =
        "Command";
    public static final String REMOTE_PROCESS_LAUNCH_COMMAND_PATH =
        "Command path";
    public static final String REMOTE_PROCESS_LAUNCH_COMMAND_USERNAME_OPTION =
        "UsernameOption";
    public static final String REMOTE_PROCESS_LAUNCH_COMMAND_OPTIONS =
        "CommandOptions";
    public static final String REMOTE_PROCESS_LAUNCH_COMMAND_RESET =
        "Reset";

    /**
     * Only the main panel is made here; nothing is added to it or wired until the layout and
     * listener methods are called.
     */
    public RemoteShellSettingsCustomEditorBase() {
      _mainPanel = star.base.neo.NeoGui.createVerticalPanel();
    }

    // getMainPanel
    //
    // @return javax.swing.JPanel

    public javax.swing.JPanel getMainPanel() {
      return _mainPanel;
    }

    // setEnabled
    //
    // Set the enabled status for the gui elements.
    //
    // @param flag
    //   true to enable the gui elements, false to disable them.

    protected void setEnabled(boolean flag) {
      // Toggles every interactive widget, including the combo box and reset button; the labels are
      // left as they are.
      _comboBox.setEnabled(flag);
      _options.setEnabled(flag);
      _command.setEnabled(flag);
      _path.setEnabled(flag);
      _usernameOption.setEnabled(flag);
      _reset.setEnabled(flag);
    }

    // setEditable
    //
    // Sets the "Remote Process Launch Command" and "Remote Process Launch
    // Command Username Option" text field editable status.
    //

    protected void setEditable() {
      // Command and username option are editable only for the CUSTOM shell type; for any other
      // type they stay read-only. The path stays editable for every type, so a non-CUSTOM type
      // still accepts a typed path but not a typed command.
      if (getSettings().getRshType() == RemoteShellFactory.RshType.CUSTOM) {
        _command.setEditable(true);
        _usernameOption.setEditable(true);
      } else {
        _command.setEditable(false);
        _usernameOption.setEditable(false);
      }
      _path.setEditable(true);
    }

    protected abstract RemoteShellSettingsBase getSettings();

    protected abstract void updateGUIFromSettings();

    /**
     * Receives both action events and focus-loss events from the listeners below; a subclass can
     * pass them to updateBaseSettingsFromGUI and handle its own widgets.
     */
    protected abstract void updateSettingsFromGUI(java.util.EventObject e);


    // updateBaseGUIFromSettings
    //
    // Updates the subclasses combobox, command, command path, username option
    // and options gui elements from their associated settings class.

    protected void updateBaseGUIFromSettings() {
      // Copies index, command, path, username option and options in that order; only these base
      // widgets are touched.
      _comboBox.setSelectedIndex(getSettings().getIndex());
      _command.setText(getSettings().getCommand());
      _path.setText(getSettings().getCommandPath());
      _usernameOption.setText(getSettings().getUserNameOption());
      _options.setText(getSettings().getOptions());
    }


    // updateBaseSettingsFromGUI
    //
    // Updates the subclasses settings class from the different gui elements.
    //
    // @param e
    //   The event that caused the selection.

    protected void updateBaseSettingsFromGUI(java.util.EventObject e) {
      // Dispatches on the widget that raised the event, so each event writes at most one setting,
      // and an event from any other source changes nothing. A reset calls resetDefaults but does
      // not itself refresh the widgets, so they keep their old text until the GUI is updated from
      // the settings.
      if (e.getSource() == _comboBox) {
        getSettings().setIndex(_comboBox.getSelectedIndex());
      } else if (e.getSource() == _reset) {
        getSettings().resetDefaults();
      } else if (e.getSource() == _command) {
        getSettings().setCommand(_command.getText());
      } else if (e.getSource() == _path) {
        getSettings().setCommandPath(_path.getText());
      } else if (e.getSource() == _usernameOption) {
        getSettings().setUserNameOption(_usernameOption.getText());
      } else if (e.getSource() == _options) {
        getSettings().setCommandOptions(_options.getText());
      }
    }


    /**
     * Held in a field so the same instance is both added and removed; a new listener object would
     * not match on removal.
     */
    protected java.awt.event.ActionListener _actionListener =
        new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            updateSettingsFromGUI(e);
          }
        };

    /**
     * Registers on all six interactive widgets: text fields fire when the user presses Enter, the
     * combo box on selection, and the button on click.
     */
    protected void addActionListener() {
      _comboBox.addActionListener(_actionListener);
      _command.addActionListener(_actionListener);
      _path.addActionListener(_actionListener);
      _usernameOption.addActionListener(_actionListener);
      _options.addActionListener(_actionListener);
      _reset.addActionListener(_actionListener);
    }

    /**
     * Detaches exactly what addActionListener attached; Swing ignores a removal for a listener it
     * does not hold, so calling this without a prior add does no harm.
     */
    protected void removeActionListener() {
      _comboBox.removeActionListener(_actionListener);
      _command.removeActionListener(_actionListener);
      _path.removeActionListener(_actionListener);
      _usernameOption.removeActionListener(_actionListener);
      _options.removeActionListener(_actionListener);
      _reset.removeActionListener(_actionListener);
    }

    /**
     * Commits text-field edits when focus leaves, so typed values reach the settings even if Enter
     * is never pressed; gaining focus does nothing.
     */
    protected java.awt.event.FocusListener _focusListener =
        new java.awt.event.FocusListener() {
          public void focusGained(java.awt.event.FocusEvent e) {
          }

          public void focusLost(java.awt.event.FocusEvent e) {
            updateSettingsFromGUI(e);
          }
        };

    /**
     * Only the four text fields get focus handling; the combo box and reset button act solely
     * through the action listener.
     */
    protected void addFocusListener() {
      _command.addFocusListener(_focusListener);
      _path.addFocusListener(_focusListener);
      _usernameOption.addFocusListener(_focusListener);
      _options.addFocusListener(_focusListener);
    }

    protected void removeFocusListener() {
      _command.removeFocusListener(_focusListener);
      _path.removeFocusListener(_focusListener);
      _usernameOption.removeFocusListener(_focusListener);
      _options.removeFocusListener(_focusListener);
    }

    // setNameAndHelpContext
    //
    // Set names and help for the gui elements.

    protected void setNameAndHelpContext() {
      // The main panel uses the panel name as both prefix and key; each child uses that prefix
      // plus its own key, for example _command gets RemoteShellPanel with Command.
      star.common.ui.ComponentNameUtils.setNameAndHelpContext(_mainPanel,
                                                              REMOTE_PROCESS_LAUNCH_PANEL,
                                                              REMOTE_PROCESS_LAUNCH_PANEL);
      star.common.ui.ComponentNameUtils.setNameAndHelpContext(_command,
                                                              REMOTE_PROCESS_LAUNCH_PANEL,
                                                              REMOTE_PROCESS_LAUNCH_COMMAND);
      star.common.ui.ComponentNameUtils.setNameAndHelpContext(_path,
                                                              REMOTE_PROCESS_LAUNCH_PANEL,
                                                              REMOTE_PROCESS_LAUNCH_COMMAND_PATH);
      star.common.ui.ComponentNameUtils.setNameAndHelpContext(_usernameOption,
                                                              REMOTE_PROCESS_LAUNCH_PANEL,
                                                              REMOTE_PROCESS_LAUNCH_COMMAND_USERNAME_OPTION);
      star.common.ui.ComponentNameUtils.setNameAndHelpContext(_options,
                                                              REMOTE_PROCESS_LAUNCH_PANEL,
                                                              REMOTE_PROCESS_LAUNCH_COMMAND_OPTIONS);
      star.common.ui.ComponentNameUtils.setNameAndHelpContext(_reset,
                                                              REMOTE_PROCESS_LAUNCH_PANEL,
                                                              REMOTE_PROCESS_LAUNCH_COMMAND_RESET);
    }

    // setLabels
    //
    // Associates labels with their components.

    protected void setLabels() {
      // setLabelFor ties each label to its field, so the label's mnemonic moves focus there and
      // assistive tools read the label as the field's name.
      _commandLabel.setLabelFor(_command);
      _pathLabel.setLabelFor(_path);
      _usernameOptionLabel.setLabelFor(_usernameOption);
      _optionsLabel.setLabelFor(_options);
    }


    // setToolTips
    //
    // Set the tooltips for the gui elements.


    protected void setToolTips() {
      _command.setToolTipText(REMOTE_SHELL_COMMAND_TIP);
      _path.setToolTipText(REMOTE_SHELL_COMMAND_PATH_TIP);
      _usernameOption.setToolTipText(USERNAME_OPTION_TIP);
      _options.setToolTipText(REMOTE_SHELL_OPTIONS_TIP);
      _reset.setToolTipText(RESET_DEFAULT_OPTIONS_TIP);
    }

    // addComponent
    //
    // Adds component c to panel p, with label l.
    //
    // @param p
    //   The panel to add to.
    //
    // @param l
    //   The label for the component.
    //
    // @param c
    //   The component to add.

    protected void addComponent(javax.swing.JPanel p,
                                javax.swing.JLabel l,
                                java.awt.Component c) {
      // Each row is label, small gap, component, then a larger gap that separates it from the next
      // row.
      p.add(l);
      p.add(star.base.neo.NeoGui.minimumVerticalStrut());
      p.add(c);
      p.add(star.base.neo.NeoGui.unrelatedVerticalStrut());
    }

    // getCommandPanel
    //
    // Creates a panel with all the remote process launch command components.
    //
    // @return javax.swing.JPanel

    protected javax.swing.JPanel getCommandPanel(boolean addUserNameOption) {
      // Rows go command, path, optional username option, options, then the reset button centred in
      // its own box. With addUserNameOption false the username field is left out of this panel,
      // but the other methods still enable, name and wire it.
      javax.swing.JPanel commandPanel = star.base.neo.NeoGui.createVerticalPanel();

      addComponent(commandPanel, _commandLabel, _command);
      addComponent(commandPanel, _pathLabel, _path);

      if (addUserNameOption) {
        addComponent(commandPanel, _usernameOptionLabel, _usernameOption);
      }

      addComponent(commandPanel, _optionsLabel, _options);
      commandPanel.add(star.base.neo.NeoGui.createCenteredHorizontalBoxPanel(_reset));
      return commandPanel;
    }

  }
}
