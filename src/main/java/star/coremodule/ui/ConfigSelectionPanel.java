package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Supplier;

import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.common.CommandParserModel;
import star.coremodule.ApplicationConfig;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * A JPanel to facilitate choice of an application configuration.
 * Provides a selection mechanism that synchronizes the current
 * CommandParserModel application configuration with the list of
 * registered ApplicationConfigs.
 *
 */
final class ConfigSelectionPanel extends JPanel {

  @StarField(value = "Choose the file type you want to create/open.")
  private static final String APPLICATION_TYPE_TIP = Localizer.getField("APPLICATION_TYPE_TIP");

  // The GUI element used to choose supported application configuration.
  private final NeoComboBox<ApplicationConfig> configSelector = new NeoComboBox<>();

  // The data model for the ConfigSelectionPanel.
  private final CommandParserModel parserModel;

  // Flag for disabling selection events while updating the GUI.
  private boolean inCtrlUpdate = false;

  /**
   * Creates a new ConfigSelectionPanel to be used by the provided command
   * parser model. The configuration selector will be initialized
   * with the applications registered at the application manager.
   *
   * @param model to use for this configSelectionPanel
   */
  ConfigSelectionPanel(CommandParserModel model) {
    // The no-argument path offers every application registered with the ApplicationManager
    // singleton, read once at construction time.
    this(model, ApplicationManager.getSingleton()::getRegisteredApplications);
  }

  /**
   * Creates a new configSelectionPanel for the provided CommandParserModel.
   * The panel keeps the model's application configuration synchronized
   * with the selection among the provided ApplicationConfigs.
   *
   * @param model the command parser model
   * @param configsProvider the registered application configs
   */
  private ConfigSelectionPanel(CommandParserModel model,
      Supplier<Collection<ApplicationConfig>> configsProvider) {
    // Verify and assign model.
    Objects.requireNonNull(model);
    parserModel = model;

    // Initialize GUI and synchronize its selection with the parser model.
    configSelector.setItems(configsProvider.get());
    configSelector.setEditable(false);
    configSelector.setToolTipText(APPLICATION_TYPE_TIP);
    // This runs before the listeners are registered below, so setting the initial selection
    // neither fires processConfigSelection nor writes back to the model.
    setSelectedConfig(parserModel.getApplicationConfig());

    // Layout GUI element.
    setLayout(new BorderLayout());
    add(configSelector, BorderLayout.CENTER);

    // Register listeners.
    configSelector.addItemListener(this::processConfigSelection);
    parserModel.addPropertyChangeListener("ApplicationConfig",
        this::processApplicationChanged);
  }

  /**
   * {@return the current application configuration} May be {@code null}.
   */
  ApplicationConfig getSelectedConfig() {
    // This is null when nothing is selected. The cast holds because only ApplicationConfig items
    // are ever put in the selector.
    return (ApplicationConfig) configSelector.getSelectedItem();
  }

  /**
   * Set the selected application configuration.
   *
   * @param config to set
   */
  void setSelectedConfig(ApplicationConfig config) {

    // Only modify selected configuration if it has changed.
    if (!Objects.equals(config, getSelectedConfig())) {

      // Suppresses event processing.
      boolean prevState = inCtrlUpdate;
      // The previous flag value is saved and restored rather than cleared, so a nested call cannot
      // re-enable event forwarding early. The ItemEvent raised by setSelectedItem is ignored while
      // the flag is set.
      inCtrlUpdate = true;

      configSelector.setSelectedItem(config);

      // Restore previous event processing state.
      inCtrlUpdate = prevState;
    }
  }

  //=== CALLBACKS ================================================================================

  /**
   * Handler for selection events.
   */
  private void processConfigSelection(ItemEvent evt) {

    // Skip if event was synthesized or configuration isn't changing.
    if (!inCtrlUpdate && (evt.getStateChange() == ItemEvent.SELECTED)) {

      // Forward selected application configuration to the parser model.
      ApplicationConfig config = getSelectedConfig();
      // The model answers with an "ApplicationConfig" property change that comes back through
      // processApplicationChanged. The equality check in setSelectedConfig then finds nothing to
      // change, which ends the round trip.
      parserModel.setApplicationConfig(config);
    }
  }

  /**
   * Handler for property change events involving the parser model application configuration.
   * Updates the GUI selection to reflect the model's current configuration.
   *
   * @param evt to handle
   */
  private void processApplicationChanged(PropertyChangeEvent evt) {
    ApplicationConfig config = (ApplicationConfig) evt.getNewValue();
    // The new value is captured now and applied later through EdtUtils.invokeLater, so a later
    // model change cannot alter what this update selects.
    EdtUtils.invokeLater(() -> setSelectedConfig(config));
  }
}
