/*
 * Lays out a labeled application-type selector above a labeled template selector, both driven by
 * the same CommandParserModel. The template row is shown only when the model's current
 * ApplicationConfig supports templates and template selection is allowed. Visibility is recomputed
 * in three cases: at construction, whenever the model fires an "ApplicationConfig" change, and
 * whenever the allowed flag actually changes.
 */
package star.coremodule.ui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.annotation.Internal;
import star.base.neo.NeoGui;
import star.common.CommandParserModel;
import star.coremodule.ApplicationConfig;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
final class ApplicationSpecifyPanel extends JPanel {

    @StarField("Type:")
    private static final String CONFIG_LABEL = Localizer.getField("CONFIG_LABEL");

    @StarField("Template:")
    private static final String TEMPLATE_LABEL = Localizer.getField("TEMPLATE_LABEL");

    private final ConfigSelectionPanel configSelectPanel;

    private final TemplateSelectionPanel templateSelectPanel;

    private final List<JComponent> configSelectionControls;

    private final List<JComponent> templateSelectionControls;

    private final CommandParserModel parserModel;

    private boolean templateSelectionAllowed = true;

    ApplicationSpecifyPanel(CommandParserModel model) {
        parserModel = model;
        configSelectPanel = new ConfigSelectionPanel(model);
        templateSelectPanel = new TemplateSelectionPanel(model);
        JLabel applicationLabel = NeoGui.createLabeledComponent(CONFIG_LABEL, configSelectPanel);
        JLabel templateLabel = NeoGui.createLabeledComponent(TEMPLATE_LABEL, templateSelectPanel);
        // Each row keeps its label together with its selector, so showing or hiding a row toggles
        // both.
        configSelectionControls = List.of(applicationLabel, configSelectPanel);
        templateSelectionControls = List.of(templateLabel, templateSelectPanel);
        // Layout runs before the listener is registered, so the first visibility comes from the
        // model's state at construction time.
        layoutControls();

        parserModel.addPropertyChangeListener("ApplicationConfig", this::processConfigChanged);
    }

    private void layoutControls() {
        List<List<? extends Component>> controlsList = new ArrayList<>();
        controlsList.add(configSelectionControls);
        controlsList.add(templateSelectionControls);
        updateTemplatesVisibility();
        NeoGui.applyGroupLayoutTo(this, controlsList);
    }

    boolean isTemplateSelectionAllowed() {
        return templateSelectionAllowed;
    }

    void setTemplateSelectionAllowed(boolean allowed) {
        // Only a real change triggers a visibility update; setting the current value again does
        // nothing.
        if (!Objects.equals(templateSelectionAllowed, allowed)) {
            templateSelectionAllowed = allowed;
            updateTemplatesVisibility();
        }
    }

    private void processConfigChanged(PropertyChangeEvent evt) {
        updateTemplatesVisibility();
    }

    private void updateTemplatesVisibility() {
        ApplicationConfig config = parserModel.getApplicationConfig();
        // A null config hides the templates. For example, a config that supports templates while
        // the allowed flag is false still gives false, so both template controls are hidden.
        boolean showTemplates = (config != null) && config.supportsTemplates() && templateSelectionAllowed;
        templateSelectionControls.forEach(control -> control.setVisible(showTemplates));
    }
}
