/*
 * Property editor for a DecimalDisplayFormatType value that also offers a modal OK/Cancel dialog.
 * In the dialog the user picks one of the enum's types; only CUSTOM enables the sign, padding,
 * precision and style controls inherited from the printf-style editor. Each control change
 * re-renders a preview number, π by default, with either the predefined type or the custom printf
 * pattern. On OK the chosen type becomes the editor value, and a valid CUSTOM pattern is also
 * saved as the shared StarSettings custom format.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.annotation.Internal;
import star.base.neo.EnumEditor;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.common.DecimalDisplayFormat;
import star.common.DecimalDisplayFormatType;
import star.common.StarSettings;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A simple property editor for DecimalDisplayFormat
 */
@Internal
public class DecimalDisplayFormatEditor extends EnumEditor<DecimalDisplayFormatType> {

    /**
     * Dialog and preview labels are localized strings, each fetched with a key equal to its own
     * field name.
     */
    @StarField("Decimal Display Format")
    private final String TITLE = Localizer.getField("TITLE");

    @StarField("Preview")
    private final String PREVIEW = Localizer.getField("PREVIEW");

    @StarField("Number to be Formatted")
    private final String NUMBER_TO_FORMAT = Localizer.getField("NUMBER_TO_FORMAT");

    @StarField("Number With Format Applied")
    private final String FORMATTED_NUMBER = Localizer.getField("FORMATTED_NUMBER");

    /**
     * Passes DecimalDisplayFormatType.class to the EnumEditor base, so the values this editor sets
     * are constants of that enum.
     */
    public DecimalDisplayFormatEditor() throws IllegalArgumentException {
        super(DecimalDisplayFormatType.class);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public Component getCustomEditor() {
        // A new panel is created for each dialog, so no edits from an earlier dialog carry over.
        final CustomDecimalFormatEditor customEditor = new CustomDecimalFormatEditor();
        final DialogDescriptor descriptor = NeoGui.getOkCancelDialogDescriptor(TITLE, customEditor, true, true, true);
        // The listener fires for every dialog button; only OK applies anything, and Cancel leaves
        // both the editor value and the stored settings untouched.
        descriptor.setButtonListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (descriptor.getValue() == NotifyDescriptor.OK_OPTION) {
                    DecimalDisplayFormatType type = customEditor.getType();
                    if (DecimalDisplayFormatType.CUSTOM.equals(type)) {
                        // An invalid custom pattern is not saved, yet the CUSTOM type is still set
                        // below, so the custom format held in StarSettings stays as it was.
                        if (customEditor.isCustomFormatValid()) {
                            StarSettings.getSingleton().setCustomDecimalDisplayFormat(customEditor.getLabelFormat());
                        }
                    }
                    setValue(type);
                }
            }
        });

        return NeoGui.createDialog(descriptor, true, null);
    }

    /**
     * Dialog content: a type combo box above the inherited formatting panels, followed by a
     * preview panel. The fields are assigned in makePanel and are null before it runs.
     */
    private class CustomDecimalFormatEditor extends PrintfStyleDecimalFormatEditor {

        private NeoComboBox<DecimalDisplayFormatType> typeComboBox;
        private JPanel overallPanel;
        private JPanel precisionPanel;
        private JPanel stylePanel;
        private JPanel previewPanel;

        private NeoDoubleField doubleField;
        private JLabel previewField;
        private DecimalDisplayFormat previewFormat;

        public CustomDecimalFormatEditor() {
        }

        /**
         * Reads the combo box directly, so the returned type reflects the dialog's unsaved choice.
         */
        public DecimalDisplayFormatType getType() {
            return (DecimalDisplayFormatType) typeComboBox.getSelectedItem();
        }

        @Override
        protected void makePanel() {
            typeComboBox = new NeoComboBox<DecimalDisplayFormatType>(DecimalDisplayFormatType.values());
            // The current editor value is preselected before any listener is attached, so this
            // initial selection triggers neither a preview nor an enable update.
            typeComboBox.setSelectedItem(DecimalDisplayFormatEditor.this.getValue());

            overallPanel = makeOverallFormattingPanel();
            precisionPanel = makePrecisionPanel();
            stylePanel = makeStylePanel();
            // The preview panel is built before listeners are registered and before updateEditor
            // runs, so doubleField and previewField exist whenever updatePreview is reached.
            previewPanel = makePreviewPanel();

            // add item listener to update the enabled state
            // of panels based on which type the user selects
            typeComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    enablePanels();
                    updatePreview();
                }
            });

            // listen to changes and apply them to the example number
            getStyleComboBox().addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    updatePreview();
                }
            });

            getSignCheckBox().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    updatePreview();
                }
            });

            getZeroPaddingCheckBox().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    updatePreview();
                }
            });

            getUpperCaseCheckBox().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    updatePreview();
                }
            });

            // Width and precision edits re-render the preview on every insertion, removal or
            // attribute change in their documents.
            getWidthField().getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent e) {
                    updatePreview();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    updatePreview();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    updatePreview();
                }
            });

            getPrecisionField().getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent e) {
                    updatePreview();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    updatePreview();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    updatePreview();
                }
            });

            // Layout components
            NeoGui.setVerticalLayout(this, 12);

            add(typeComboBox);
            add(overallPanel);
            add(precisionPanel);
            add(stylePanel);
            add(previewPanel);

            setBorder(NeoGui.createDialogContentBorder());

            // populate the fields from the stored custom format
            updateEditor(StarSettings.getSingleton().getCustomDecimalDisplayFormat());

            // The enable state is set after the type is chosen and the controls are filled; only
            // CUSTOM leaves the formatting panels editable.
            enablePanels();

            // These two flags are cleared after loading, which overrides whatever updateEditor set
            // for them.
            getLeftJustifiedCheckBox().setSelected(false);
            getPrintDecimalPtCheckBox().setSelected(false);

            // Renders the initial preview: setSelected on a check box fires no ActionListener, and
            // the combo box was preselected before its listener existed.
            updatePreview();
        }

        @Override
        protected JPanel makeOverallFormattingPanel() {
            JPanel panel = NeoGui.createVerticalPanel();
            panel.add(getSignCheckBox());
            panel.add(getZeroPaddingCheckBox());

            panel.setBorder(NeoGui.createTitledBorder(OVERALL_FORMATTING));
            return panel;
        }

        /**
         * Builds the number input, prefilled with π, and the label that shows the formatted
         * result; edits to the number also refresh the preview.
         */
        private JPanel makePreviewPanel() {
            doubleField = new NeoDoubleField();
            doubleField.setValue(Math.PI);
            previewFormat = new DecimalDisplayFormat();
            previewField = new JLabel();

            doubleField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent e) {
                    updatePreview();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    updatePreview();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    updatePreview();
                }
            });

            JPanel panel = NeoGui.createVerticalPanel();
            panel.add(new JLabel(NUMBER_TO_FORMAT));
            panel.add(NeoGui.minimumVerticalStrut());
            panel.add(doubleField);
            panel.add(NeoGui.unrelatedVerticalStrut());
            panel.add(new JLabel(FORMATTED_NUMBER));
            panel.add(NeoGui.minimumVerticalStrut());
            panel.add(previewField);

            panel.setBorder(NeoGui.createTitledBorder(PREVIEW));
            return panel;
        }

        private void updatePreview() {
            try {
                // Empty or non-numeric input throws NumberFormatException here, and the catch
                // below keeps the last preview text in place.
                double number = Double.parseDouble(doubleField.getText());

                DecimalDisplayFormatType selectedType = getType();

                if (!DecimalDisplayFormatType.CUSTOM.equals(selectedType)) {
                    // user did not specify custom settings,
                    // so just use a pre-defined format
                    previewField.setText(previewFormat.getFormattedValue(Double.valueOf(number), selectedType));
                } else {
                    // user specified custom settings;
                    // update the preview using those settings
                    previewField.setText(String.format(getLabelFormat(), Double.valueOf(number)).trim());
                }
            } catch (Exception e) {
                // silently fail
            }
        }

        private void enablePanels() {
            // Any type other than CUSTOM, including a null selection, disables all three
            // formatting panels.
            boolean enabled = DecimalDisplayFormatType.CUSTOM.equals(getType());

            overallPanel.setEnabled(enabled);
            // JPanel.setEnabled does not propagate to child components, which is why the second
            // call is made on the same panel.
            NeoGui.setEnabled(overallPanel, enabled);

            precisionPanel.setEnabled(enabled);
            NeoGui.setEnabled(precisionPanel, enabled);

            stylePanel.setEnabled(enabled);
            NeoGui.setEnabled(stylePanel, enabled);
        }

        /**
         * A pattern is valid when its trimmed form formats π without error and the trimmed result
         * parses back as a double. Example: %.3e gives 3.142e+00, which parses; a pattern with
         * literal text such as x%f gives x3.141593, which fails.
         */
        public boolean isCustomFormatValid() {
            try {
                String result = String.format(getLabelFormat().trim(), Double.valueOf(Math.PI)).trim();
                Double.valueOf(result).doubleValue();
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
    }
}
