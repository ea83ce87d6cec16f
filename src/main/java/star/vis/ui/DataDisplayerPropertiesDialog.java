/*
 * Builds the coloring properties panel for a ColoringProvider and shows it as an OK/Cancel dialog
 * whose edits are previewed live on the provider. Before any control is wired up, the constructor
 * snapshots the provider into a State. The field-function selector, the range panel and the color
 * map combo box then write each change straight to the provider through silent setters. On OK, a
 * fresh State of the edited values is applied again through the non-silent setters; on Cancel, the
 * original snapshot is restored silently. Inside the range panel, a guard flag keeps values that
 * are pushed from the quantity into the controls from being written back.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ScalarRange;
import star.common.FieldFunction;
import star.common.FieldFunctionInfo;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Simulation;
import star.common.ui.OpenRangeSlider;
import star.common.ui.RangeSlider;
import star.common.ui.ScalarPhysicalQuantityField;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.AutoRangeMode;
import star.vis.ClipMode;
import star.vis.ColoringProvider;
import star.vis.DisplayQuantity;
import star.vis.LookupTable;

public class DataDisplayerPropertiesDialog extends JPanel
{
    @StarField("Coloring Properties")
    private static final String DIALOG_TITLE = Localizer.getField("DIALOG_TITLE");

    @StarField("Field Function")
    private static final String FIELD_FUNCTION_SECTION = Localizer.getField("FIELD_FUNCTION_SECTION");
    @StarField("Range")
    private static final String RANGE_SECTION = Localizer.getField("RANGE_SECTION");
    @StarField("Color Map")
    private static final String COLOR_MAP_SECTION = Localizer.getField("COLOR_MAP_SECTION");

    @StarField("Continuous Update")
    private static final String CONTINUOUS_UPDATE = Localizer.getField("CONTINUOUS_UPDATE");
    @StarField("Clip Min")
    private static final String CLIP_MIN = Localizer.getField("CLIP_MIN");
    @StarField("Clip Max")
    private static final String CLIP_MAX = Localizer.getField("CLIP_MAX");
    @StarField("Auto Min")
    private static final String AUTO_RANGE_MIN = Localizer.getField("AUTO_RANGE_MIN");
    @StarField("Auto Max")
    private static final String AUTO_RANGE_MAX = Localizer.getField("AUTO_RANGE_MAX");

    private ColoringProvider coloringProvider;

    /**
     * Snapshot taken before any listener is attached, so Cancel can restore exactly what the
     * provider held when the dialog opened.
     */
    private final State originalState;

    /**
     * Static, so the Continuous Update choice is shared by every instance and carries over to
     * dialogs opened later while the class stays loaded.
     */
    private static boolean continuousSliderUpdate = true;

    public static void showDialog(ColoringProvider coloringProvider)
    {
        DataDisplayerPropertiesDialog dialog = new DataDisplayerPropertiesDialog(coloringProvider);

        // The call returns only once the dialog is closed, and by then the controls have already
        // changed the provider silently.
        boolean okPressed = NeoGui.showOkCancelDialog(DIALOG_TITLE, dialog);

        if (okPressed)
        {
            // The provider already holds the edited values, so the snapshot taken inside equals
            // them; applying it reissues the same values through the non-silent setters.
            dialog.reapplyStateForJournal();
        } else
        {
            dialog.revertPreview();
        }
    }

    protected DataDisplayerPropertiesDialog(ColoringProvider coloringProvider)
    {
        super(new BorderLayout(6, 6));

        // Fails fast on a null provider, before the snapshot below would dereference it.
        Objects.requireNonNull(coloringProvider);

        this.coloringProvider = coloringProvider;
        this.originalState = new State(coloringProvider);

        DisplayQuantity quantity = coloringProvider.getColoringDisplayQuantity();

        Simulation simulation = quantity.getSimulation();
        // Single-select selector over the field function types the quantity accepts, with its
        // current function preselected.
        FieldFunctionSelectorDescriptor.Builder descriptorBuilder = new FieldFunctionSelectorDescriptor.Builder(simulation)
                .selected(quantity.getFieldFunction())
                .types(quantity.getAvailableFieldFunctionTypes())
                .multiSelect(false);
        ObjectSelector ffPanel = new ObjectSelector(descriptorBuilder.build());
        ffPanel.addSelectionListener((SelectionEvent ev) ->
        {
            // With multi-select off, only the first selected key is used. An empty selection sets
            // the manager's null function rather than leaving the old function in place.
            Collection<? extends CsoKeyProvider> selection = ffPanel.getSelected();
            if (selection.isEmpty())
            {
                quantity.setFieldFunctionSilently(simulation.getFieldFunctionManager().getNullFunction());
            } else
            {
                // The selection holds keys, so FieldFunctionInfo resolves the chosen key to the
                // actual FieldFunction.
                FieldFunctionInfo ffInfo = new FieldFunctionInfo(simulation, selection.iterator().next());
                quantity.setFieldFunctionSilently(ffInfo.getFunction());
            }
        });

        Insets defaultInsets = new Insets(6, 6, 6, 6);

        ffPanel.setBorder(new CompoundBorder(new TitledBorder(FIELD_FUNCTION_SECTION), new EmptyBorder(defaultInsets)));

        // Each inner list is one row of the group layout, so the range and color map panels become
        // two stacked rows below the selector.
        List<List<? extends Component>> southComponents = new ArrayList<List<? extends Component>>();

        JPanel rangePanel = getScalarRangePanel();
        rangePanel.setBorder(new CompoundBorder(new TitledBorder(RANGE_SECTION), new EmptyBorder(defaultInsets)));
        southComponents.add(Arrays.asList(rangePanel));

        LookupTableComboBox lutComboBox = new LookupTableComboBox(simulation.getLookupTableManager());
        lutComboBox.setSelectedItem(coloringProvider.getLegend().getLookupTable());
        // Writes the chosen table to the legend silently, as a preview that OK re-applies or
        // Cancel reverts.
        lutComboBox.addActionListener(event -> coloringProvider.getLegend().setLookupTableSilently(lutComboBox.getItemAt(lutComboBox.getSelectedIndex())));


        JPanel lutPanel = NeoGui.createBorderPanel();
        lutPanel.add(lutComboBox);
        lutPanel.setBorder(new CompoundBorder(new TitledBorder(COLOR_MAP_SECTION), new EmptyBorder(defaultInsets)));

        southComponents.add(Arrays.asList(lutPanel));

        // In the center the selector gets the spare space, while the range and color map rows in
        // the south keep their preferred height.
        add(ffPanel, BorderLayout.CENTER);
        add(NeoGui.createGroupLayoutPanel(southComponents), BorderLayout.SOUTH);

    }

    private void reapplyStateForJournal()
    {
        // Snapshots the already-edited provider and pushes those same values through the
        // non-silent setters in State.applyTo.
        new State(coloringProvider).applyTo(coloringProvider);
    }

    private void revertPreview()
    {
        // Restores the snapshot taken at construction through silent setters, undoing every
        // preview edit.
        originalState.applyToSilently(coloringProvider);
    }


    private JPanel getScalarRangePanel()
    {
        return new RangePanel(coloringProvider.getColoringDisplayQuantity());
    }

    /**
     * Range editor for the quantity: a relative drag slider, min and max text fields with units,
     * and a clip and an auto-range check box for each end. All of these are kept in sync with the
     * quantity in both directions.
     */
    private class RangePanel extends JPanel
    {

        private DisplayQuantity displayQuantity;

        private RangeSlider slider;
        private ScalarPhysicalQuantityField minField;
        private ScalarPhysicalQuantityField maxField;
        private JCheckBox clipMin;
        private JCheckBox clipMax;
        private JCheckBox autoRangeMin;
        private JCheckBox autoRangeMax;

        /**
         * Rest position of the slider, in integer slider units taken from the slider's own bounds.
         * Drags are measured against these values, and the slider snaps back to them on release.
         */
        private final int defaultValue;
        private final int defaultExtent;
        private final int defaultCenter;

        // a flag to keep track of when we are updating the UI from the server,
        // so we don't cause events to fire that send us back to the server
        private boolean updateAutoRangeFromServer = false;

        /**
         * Turns a drag on the slider into a new min and max relative to the range at mouse press;
         * the slider itself never keeps the new position.
         */
        private MouseAdapter sliderMouseAdapter = new MouseAdapter()
        {

            private ScalarRange originalRange;

            @Override
            public void mousePressed(MouseEvent e)
            {
                // Freezes the range in SI units at press time, so every drag event maps from the
                // same base range instead of compounding earlier updates.
                originalRange = new ScalarRange(displayQuantity.getMinimumValue().getSIValue(), displayQuantity.getMaximumValue().getSIValue());

            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Commits the final drag position to the quantity in both update modes; in
                // non-continuous mode this is the only write to the quantity.
                updateQuantity();

                // reset
                slider.setValue(defaultValue);
                // Snapping back to rest makes the next drag relative to the newly set range.
                // Clearing originalRange makes later drag or release events without a press do
                // nothing.
                slider.setExtent(defaultExtent);
                originalRange = null;
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                // Ignores drags that did not begin with a press on this slider.
                if (originalRange != null)
                {

                    if (continuousSliderUpdate)
                    {
                        updateQuantity();
                    } else
                    {
                        // Same mapping as updateQuantity. For a slider from 0 to 100 the rest is
                        // value 25, extent 50, center 50. With an original range of 0 to 10
                        // (center 5, span 10), dragging the whole thumb to value 35 gives min 5 +
                        // (35-50)/50*10 = 2 and max 5 + (85-50)/50*10 = 12.
                        double center = (originalRange.getMin() + originalRange.getMax()) * 0.5;
                        double range = originalRange.getMax() - originalRange.getMin();

                        int value = slider.getValue();
                        int extent = slider.getExtent();

                        double minimumValue = center + ((double) (value - defaultCenter) / defaultExtent) * range;
                        double maximumValue = center + ((double) ((value + extent) - defaultCenter) / defaultExtent) * range;

                        // Only the text fields change here; raising the flag keeps their observers
                        // from writing to the quantity until release.
                        updateAutoRangeFromServer = true;
                        // A moved lower end changes only the minimum and a moved upper end only
                        // the maximum; dragging the whole thumb changes both.
                        if (value != defaultValue)
                        {
                            ScalarPhysicalQuantityInput minInput = minField.getInputSilently();
                            // The mapped value is in SI units and is converted to the field's
                            // display units before it becomes the field's definition.
                            minimumValue = minInput.getUnits().convertOutput(minimumValue);
                            minInput.setDefinition(Double.toString(minimumValue));
                            minField.setValue(minInput);
                        }

                        if (extent + value != defaultExtent + defaultValue)
                        {
                            ScalarPhysicalQuantityInput maxInput = maxField.getInputSilently();
                            maximumValue = maxInput.getUnits().convertOutput(maximumValue);
                            maxInput.setDefinition(Double.toString(maximumValue));
                            maxField.setValue(maxInput);
                        }
                        updateAutoRangeFromServer = false;
                    }

                }
            }

            private void updateQuantity()
            {
                if (originalRange != null)
                {
                    double center = (originalRange.getMin() + originalRange.getMax()) * 0.5;
                    double range = originalRange.getMax() - originalRange.getMin();

                    int value = slider.getValue();
                    int extent = slider.getExtent();

                    // Values are written as SI internal values, silently. At rest each formula
                    // returns the original end exactly: (25-50)/50 = -0.5 and (75-50)/50 = 0.5 of
                    // the span around the center.
                    if (value != defaultValue)
                    {
                        displayQuantity.getMinimumValue().setInternalValueSilently(center + ((double) (value - defaultCenter) / defaultExtent) * range);
                    }

                    if (extent + value != defaultExtent + defaultValue)
                    {
                        displayQuantity.getMaximumValue().setInternalValueSilently(center + ((double) ((value + extent) - defaultCenter) / defaultExtent) * range);
                    }
                }
            }
        };

        private RangePanel(DisplayQuantity quantity)
        {
            super();

            this.displayQuantity = quantity;

            // Set up UI
            JCheckBox updateCheckBox = new JCheckBox(CONTINUOUS_UPDATE, continuousSliderUpdate);
            // Updates the shared static flag, which affects this dialog and later ones.
            updateCheckBox.addItemListener(ev -> continuousSliderUpdate = ev.getStateChange() == ItemEvent.SELECTED);

            // slider on a fixed normalized range; drags are mapped relative to the quantity's current range
            slider = new OpenRangeSlider(0, new ScalarRange(-2.0, 2.0), new ScalarRange(-1.0, 1.0), false);
            // The rest thumb covers the middle half of the integer span, starting a quarter of the
            // way in. defaultCenter is half the span, measured from zero.
            defaultValue = (slider.getMaximum() - slider.getMinimum()) / 4;
            defaultExtent = (slider.getMaximum() - slider.getMinimum()) / 2;
            defaultCenter = (slider.getMaximum() - slider.getMinimum()) / 2;

            // With ticks every quarter of the span, the ends of the rest thumb fall on tick marks.
            slider.setMajorTickSpacing(defaultValue);
            slider.setPaintTicks(true);
            slider.setValue(defaultValue);
            slider.setExtent(defaultExtent);
            // Registered for both button and motion events, because one adapter handles press,
            // drag and release.
            slider.addMouseListener(sliderMouseAdapter);
            slider.addMouseMotionListener(sliderMouseAdapter);

            minField = new ScalarPhysicalQuantityField(quantity.getMinimumValue());
            minField.setHorizontalAlignment(JTextField.CENTER);

            minField.getValueChangedObservable().addObserver(new NeoObserver()
            {
                @Override
                public void update(NeoSubject subject, Object arg)
                {
                    // Don't update server unless this is a UI initiated update.
                    if (!updateAutoRangeFromServer)
                    {
                        // The field's definition text and its units are passed on together,
                        // silently. The guard skips values that came from the quantity or from the
                        // slider preview.
                        ScalarPhysicalQuantityInput input = minField.getInputSilently();
                        displayQuantity.getMinimumValue().setDefinitionAndUnitsSilently(input.getDefinition(), input.getUnits());
                    }
                }
            });

            maxField = new ScalarPhysicalQuantityField(quantity.getMaximumValue());
            maxField.setHorizontalAlignment(JTextField.CENTER);

            maxField.getValueChangedObservable().addObserver(new NeoObserver()
            {
                @Override
                public void update(NeoSubject subject, Object arg)
                {
                    // Don't update server unless this is a UI initiated update.
                    if (!updateAutoRangeFromServer)
                    {
                        ScalarPhysicalQuantityInput input = maxField.getInputSilently();
                        displayQuantity.getMaximumValue().setDefinitionAndUnitsSilently(input.getDefinition(), input.getUnits());
                    }
                }
            });

            clipMin = new JCheckBox(CLIP_MIN);
            // Both clip boxes feed one ClipMode built from the pair of flags, so toggling either
            // box rewrites the whole mode; the auto-range boxes work the same way.
            clipMin.addItemListener(ev -> updateClipping());

            clipMax = new JCheckBox(CLIP_MAX);
            clipMax.addItemListener(ev -> updateClipping());

            autoRangeMin = new JCheckBox(AUTO_RANGE_MIN);
            autoRangeMin.addItemListener(ev -> updateAutoRange());

            autoRangeMax = new JCheckBox(AUTO_RANGE_MAX);
            autoRangeMax.addItemListener(ev -> updateAutoRange());

            // Initialize UI from quantity.
            updateUIFromCSO();

            // Listen for changes to CSO and update UI appropriately.
            displayQuantity.addPropertyChangeListener(ev -> updateUIFromCSO());

            // Lay it all out.
            List<List<? extends Component>> minCheckBoxComponents = new ArrayList<List<? extends Component>>();
            minCheckBoxComponents.add(Arrays.asList(clipMin, autoRangeMin));
            Component minCheckBoxPanel = NeoGui.createGroupLayoutPanel(minCheckBoxComponents, 6, 6, Collections.emptyList());

            List<List<? extends Component>> maxCheckBoxComponents = new ArrayList<List<? extends Component>>();
            maxCheckBoxComponents.add(Arrays.asList(clipMax, autoRangeMax));
            Component maxCheckBoxPanel = NeoGui.createGroupLayoutPanel(maxCheckBoxComponents, 6, 6, Collections.emptyList());


            List<List<? extends Component>> numericComponents = new ArrayList<List<? extends Component>>();
            numericComponents.add(Arrays.asList(minField, NeoGui.createLabel(" - "), maxField));
            numericComponents.add(Arrays.asList(minCheckBoxPanel, NeoGui.unrelatedHorizontalStrut(), maxCheckBoxPanel));

            Component numericPanel = NeoGui.createGroupLayoutPanel(numericComponents, 6, 6, Arrays.asList(1));

            List<List<? extends Component>> allComponents = new ArrayList<List<? extends Component>>();
            allComponents.add(Arrays.asList(updateCheckBox));
            allComponents.add(Arrays.asList(slider));
            allComponents.add(Arrays.asList(numericPanel));

            NeoGui.applyGroupLayoutTo(this, allComponents, 6, 0, Collections.emptyList());
        }

        /**
         * Ignores item events raised by the setSelected calls in updateUIFromCSO while the guard
         * is up.
         */
        void updateClipping()
        {
            if (!updateAutoRangeFromServer)
            {
                boolean clipMinBoolean = clipMin.isSelected();
                boolean clipMaxBoolean = clipMax.isSelected();

                displayQuantity.setClipSilently(ClipMode.getClipMode(clipMinBoolean, clipMaxBoolean));
            }
        }

        void updateAutoRange()
        {
            if (!updateAutoRangeFromServer)
            {
                boolean autoRangeMinBoolean = autoRangeMin.isSelected();
                boolean autoRangeMaxBoolean = autoRangeMax.isSelected();

                displayQuantity.setAutoRangeSilently(AutoRangeMode.getAutoRangeMode(autoRangeMinBoolean, autoRangeMaxBoolean));
            }
        }

        /**
         * Pushes the quantity's min and max inputs and its clip and auto-range flags into the
         * controls. It runs once at construction, after every control exists, and again on each
         * property change of the quantity. The guard keeps the resulting field and check box
         * events from being sent back.
         */
        void updateUIFromCSO()
        {
            // Prevent updates from going back to server
            updateAutoRangeFromServer = true;

            minField.setValue(displayQuantity.getMinimumValue().getInput());

            maxField.setValue(displayQuantity.getMaximumValue().getInput());

            clipMin.setSelected(ClipMode.isMinEnabled(displayQuantity.getClipEnum()));
            clipMax.setSelected(ClipMode.isMaxEnabled(displayQuantity.getClipEnum()));

            autoRangeMin.setSelected(AutoRangeMode.isMinEnabled(displayQuantity.getAutoRangeEnum()));
            autoRangeMax.setSelected(AutoRangeMode.isMaxEnabled(displayQuantity.getAutoRangeEnum()));

            // allow updates to go back to server again.
            updateAutoRangeFromServer = false;
        }

    }

    /**
     * Snapshot of the six coloring settings the dialog edits: field function, min and max inputs,
     * clip mode, auto-range mode and the legend's lookup table.
     */
    private static class State
    {
        private final FieldFunction fieldFunction;
        private final ScalarPhysicalQuantityInput minValue;
        private final ScalarPhysicalQuantityInput maxValue;
        private final ClipMode clip;
        private final AutoRangeMode autoRange;
        private final LookupTable lookupTable;

        State(ColoringProvider coloringProvider)
        {
            DisplayQuantity quantity = coloringProvider.getColoringDisplayQuantity();

            fieldFunction = quantity.getFieldFunction();
            minValue = quantity.getMinimumValue().getInput();
            maxValue = quantity.getMaximumValue().getInput();
            clip = quantity.getClipEnum();
            autoRange = quantity.getAutoRangeEnum();
            lookupTable = coloringProvider.getLegend().getLookupTable();
        }

        /**
         * Sets the field function first, then the range inputs, the modes and the lookup table,
         * all through non-silent setters.
         */
        void applyTo(ColoringProvider coloringProvider)
        {
            DisplayQuantity quantity = coloringProvider.getColoringDisplayQuantity();
            quantity.setFieldFunction(fieldFunction);
            quantity.getMinimumValue().setInput(minValue);
            quantity.getMaximumValue().setInput(maxValue);
            quantity.setClip(clip);
            quantity.setAutoRange(autoRange);
            coloringProvider.getLegend().setLookupTable(lookupTable);
        }

        /**
         * Same order as applyTo, but every setter is silent.
         */
        void applyToSilently(ColoringProvider coloringProvider)
        {
            DisplayQuantity quantity = coloringProvider.getColoringDisplayQuantity();
            quantity.setFieldFunctionSilently(fieldFunction);
            quantity.getMinimumValue().setInputSilently(minValue);
            quantity.getMaximumValue().setInputSilently(maxValue);
            quantity.setClipSilently(clip);
            quantity.setAutoRangeSilently(autoRange);
            coloringProvider.getLegend().setLookupTableSilently(lookupTable);

        }
    }
}
