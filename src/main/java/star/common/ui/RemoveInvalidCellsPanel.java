/*
 * Builds and runs a Swing panel where a user picks regions, turns on per-metric thresholds and an
 * optional scalar field function test, and then counts or removes the cells that fail those tests
 * through the simulation's mesh manager. buildPanel must run once with a non-null process object
 * and region collection before anything else. It creates the region and function selectors, lays
 * out the metrics grid, wires the check-box and value listeners, and restores the last saved
 * settings. saveDefaults turns every setting into a NeoProperty that is both stored in
 * StarSettings and passed as the options to previewInvalidCells or removeInvalidCells; preview
 * results come back keyed by the same tags and fill the read-only count fields. Threshold edits
 * clear the matching count, and region, function and operator changes can also drop the temporary
 * cell set a preview created.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.base.neo.NeoIntegerField;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.CellSet;
import star.common.CellSetManager;
import star.common.Dimensions;
import star.common.FieldFunction;
import star.common.FilterModelManager;
import star.common.Region;
import star.common.Representation;
import star.common.Simulation;
import star.common.StarSettings;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

/**
 *
 * Panel used to configure, count and remove invalid cells in the selected
 * regions.
 *
 * User sets the metric thresholds via the GUI; counts and removal are
 * performed through the simulation's MeshManager, reached via the
 * SimulationProcessObject.
 *
 */
class RemoveInvalidCellsPanel extends JPanel
{
    /**
     * Each visible string is fetched from Localizer under a key that matches the field's own name.
     */
    @StarField("Identify")
    private final String IDENTIFY = Localizer.getField("IDENTIFY");

    @StarField("Identify invalid cells, updating counts")
    private final String IDENTIFY_HINT = Localizer.getField("IDENTIFY_HINT");

    /**
     * Runs a PreviewOperation, which counts failing cells without removing them; metricsPanel
     * matches its width to the reset button.
     */
    private JButton identifyButton = new JButton(IDENTIFY);

    @StarField("Reset")
    private final String RESET = Localizer.getField("RESET");

    @StarField("Reset metrics to default values")
    private final String RESET_HINT = Localizer.getField("RESET_HINT");

    /**
     * Restores the six numeric thresholds to the DEFAULT constants and leaves the check boxes, the
     * function operator and the function value unchanged.
     */
    private JButton resetButton = new JButton(RESET);

    /**
     * Sent as the "CellSet" option of a preview when createCellSet is true, as the name of the
     * cell set that preview creates.
     */
    @StarField("Invalid Cells")
    private final String CELL_SET_NAME = Localizer.getField("CELL_SET_NAME");

    @StarField("Regions")
    private final String REGIONS = Localizer.getField("REGIONS");

    @StarField("Function")
    private final String FUNCTION = Localizer.getField("FUNCTION");

    @StarField("Face Validity")
    private final String MIN_FACE_VALIDITY = Localizer.getField("MIN_FACE_VALIDITY");

    @StarField("Cell Quality")
    private final String MIN_CELL_QUALITY = Localizer.getField("MIN_CELL_QUALITY");

    @StarField("Volume Change")
    private final String MIN_VOLUME_CHANGE = Localizer.getField("MIN_VOLUME_CHANGE");

    @StarField("Contiguous Cells")
    private final String MIN_CONTIGUOUS_CELLS = Localizer.getField("MIN_CONTIGUOUS_CELLS");

    @StarField("Connected Face Area")
    private final String MIN_FACE_AREA = Localizer.getField("MIN_FACE_AREA");

    @StarField("Volume")
    private final String MIN_VOLUME = Localizer.getField("MIN_VOLUME");


    /**
     * LESS_THAN is both the row label text and item 0 of functionOperator, and GREATER_THAN is
     * item 1, so a saved operator index of 0 means less-than and 1 means greater-than.
     */
    @StarField("<")
    private final String LESS_THAN = Localizer.getField("LESS_THAN"); 

    @StarField(">")
    private final String GREATER_THAN = Localizer.getField("GREATER_THAN");

    /**
     * These tags are keys in three places: the saved StarSettings string, the options handed to
     * the mesh manager, and the per-metric counts a preview returns. Renaming one breaks both the
     * loading of saved settings and the count lookup.
     */
    private final String MIN_FACE_VALIDITY_TAG = "minimumFaceValidity";
    private final String MIN_CELL_QUALITY_TAG = "minimumCellQuality";
    private final String MIN_VOLUME_CHANGE_TAG = "minimumVolumeChange";
    private final String MIN_CONTIGUOUS_CELLS_TAG = "minimumDiscontiguousCells";
    private final String MIN_CONTIGUOUS_FACE_AREA_TAG = "minimumContiguousFaceArea";
    private final String MIN_CELL_VOLUME_TAG = "minimumCellVolume";
    private final String FUNCTION_TAG = "function";
    private final String FUNCTION_OPERATOR_TAG = "functionOperator";
    private final String FUNCTION_VALUE_TAG = "functionValue";
    /**
     * Appended to a metric tag to form the key of that metric's check-box state; for example
     * "minimumFaceValidity" plus this gives "minimumFaceValidityEnabled".
     */
    private final String ENABLED_TAG = "Enabled";
    /**
     * Hard defaults that loadDefaults applies before saved settings and that the reset button
     * restores; the face-area and volume defaults are SI values.
     */
    private final double DEFAULT_FACE_VALIDITY = 0.51;
    private final double DEFAULT_CELL_QUALITY = 1e-8;
    private final double DEFAULT_VOLUME_CHANGE = 1e-10;
    private final int DEFAULT_MIN_CONTIGUOUS_CELLS = 1;
    private final double DEFAULT_MIN_CONTIGUOUS_FACE_AREA = 0.0;
    private final double DEFAULT_MIN_VOLUME_CELLS = 0.0;
    /**
     * Set only by buildPanel. Every simulation lookup in this class goes through it, so methods
     * that use it must not run before buildPanel.
     */
    private SimulationProcessObject simDataObj = null;
    /**
     * When true, each preview also asks for a cell set of the failing cells and afterwards selects
     * that set's tree node.
     */
    private boolean createCellSet = false;
    /**
     * Cell set created by the last preview. removeTempCellSet deletes it whenever counts go stale,
     * and its own observer nulls it if it is deleted elsewhere.
     */
    private CellSet tempCellSet = null;
    private StarBeanNode tempCellSetNode = null;
    /**
     * Stays null until buildPanel succeeds, and a non-null value is what makes a second buildPanel
     * call do nothing.
     */
    private PartSelectorPanel regionSelector = null;
    private JCheckBox faceValidityCheck = new JCheckBox(MIN_FACE_VALIDITY);
    private JLabel faceValidityLessThanLabel = new JLabel(LESS_THAN);
    /**
     * Each metric row follows one pattern: an enabling check box, a "<" label, a threshold field
     * and a read-only count field, tied together through checkBoxDependents and valueDependents.
     */
    private NeoDoubleField faceValidity = new NeoDoubleField(new Double(0.0), new Double(1.0), new Double(0.0));
    private JTextField faceValidityCount = new JTextField();
    private JCheckBox cellQualityCheck = new JCheckBox(MIN_CELL_QUALITY);
    private JLabel cellQualityLessThanLabel = new JLabel(LESS_THAN);
    private NeoDoubleField cellQuality = new NeoDoubleField(new Double(0.0), new Double(1.0), new Double(0.0));
    private JTextField cellQualityCount = new JTextField("");
    private JCheckBox volumeChangeCheck = new JCheckBox(MIN_VOLUME_CHANGE);
    private JLabel volumeChangeLessThanLabel = new JLabel(LESS_THAN);
    private NeoDoubleField volumeChange = new NeoDoubleField(new Double(0.0), new Double(1.0), new Double(0.0));
    private JTextField volumeChangeCount = new JTextField("");
    private JCheckBox contiguousCellsCheck = new JCheckBox(MIN_CONTIGUOUS_CELLS);
    private JLabel contiguousCellsLessThanLabel = new JLabel(LESS_THAN);
    private NeoIntegerField contiguousValue = new NeoIntegerField(0, 1000000, 0);
    private JTextField contiguousCount = new JTextField("");
    private JCheckBox minimumFaceAreaCheck = new JCheckBox(MIN_FACE_AREA);
    private JLabel faceAreaLessThanLabel = new JLabel(LESS_THAN);
    /**
     * The three unit-aware fields are created in metricsPanel rather than here, because their
     * units come from the simulation, which is known only after buildPanel stores simDataObj.
     */
    private DoubleWithUnitsField faceArea;
    private JCheckBox volumeCheck = new JCheckBox(MIN_VOLUME);
    private JLabel volumeLessThanLabel = new JLabel(LESS_THAN);
    private DoubleWithUnitsField volume;
    private JTextField volumeCount = new JTextField("");
    private JCheckBox functionCheck = new JCheckBox(FUNCTION);
    private JComboBox functionOperator = new JComboBox(new String[] { LESS_THAN, GREATER_THAN });
    private DoubleWithUnitsField functionValue;
    private JTextField functionCount = new JTextField("");
    /**
     * Maps each check box to the components it enables. The contiguous-cells entry includes
     * minimumFaceAreaCheck, which nests the face-area row under it.
     */
    private Map<JCheckBox, Collection<Component>> checkBoxDependents = new HashMap<JCheckBox, Collection<Component>>();
    /**
     * Maps each threshold field to the count field that is cleared when that threshold changes;
     * faceArea maps to null because its row has no count.
     */
    private Map<Object, JTextField> valueDependents = new HashMap<Object, JTextField>();
    private FieldFunctionSelectorPanel functionSelector = null;
    /**
     * Holds one observer per selected region; the list is rebuilt on each selection change and
     * emptied by removeRegionChangeObservers.
     */
    private Vector<NeoObserver> regionObservers = new Vector<NeoObserver>();
    /**
     * Watches the selected field function; it is null when no function is selected or after the
     * observers have been removed.
     */
    private NeoObserver functionObserver = null;

    /**
     * Only records the flag; no components are added until buildPanel is called.
     */
    public RemoveInvalidCellsPanel(boolean createCellSet)
    {
        this.createCellSet = createCellSet;
    }

    public RemoveInvalidCellsPanel()
    {
        // A panel built this way does not create a cell set during previews.
        this(false);
    }

    /**
     * Helper to generate selector descriptors for scalar field functions in the
     * top-level Simulation
     *
     * PRECONDITION: sim != null
     */
    private FieldFunctionSelectorDescriptor createScalarSelectorDescriptor(final Simulation sim)
    {
        // multiSelect(false) limits the function selector to one function, which matches the
        // single result of getSelectedFieldFunction.
        FieldFunctionSelectorDescriptor retVal =
        new FieldFunctionSelectorDescriptor.Builder(sim)
        .multiSelect(false).build();
        return retVal;
    }

    @Override
    public void addNotify()
    {
        // functionSelector is non-null only after buildPanel, so observers are re-attached only
        // for a built panel that was removed and then added again, restoring what removeNotify
        // dropped.
        super.addNotify();
        if (functionSelector != null)
        {
            addRegionChangeObservable();
            addFunctionChangeObservable();
        }
    }

    @Override
    public void removeNotify()
    {
        // On removal from the hierarchy, the temporary cell set is deleted first and the current
        // settings are saved next. Then all region and function observers are finished, so deleted
        // objects no longer call back into a detached panel.
        super.removeNotify();
        removeTempCellSet();
        saveDefaults();
        removeRegionChangeObservers();
        removeFunctionChangeObserver();
    }

    /**
     * Builds a grid of three columns (row label, threshold, count) with seven metric rows and a
     * button row. It must run after functionSelector exists, because the function check box's
     * dependents list captures that selector.
     */
    private JPanel metricsPanel()
    {
        JPanel metricsPanel = new JPanel();
        Units areaUnits = getPreferredAreaUnits();
        // The field starts in SI units with a lower bound of zero, and it switches to the
        // preferred area units only when those units can convert an SI value of 0.0 without
        // producing NaN.
        faceArea = new DoubleWithUnitsField(0.0, areaUnits.getSIUnits(), 0.0, Double.MAX_VALUE);
        if (haveValidConversionForSIValue(areaUnits, 0.0))
          faceArea.setUnits(areaUnits);
        Units volUnits = getPreferredVolumeUnits();
        volume = new DoubleWithUnitsField(0.0, volUnits.getSIUnits(), 0.0, Double.MAX_VALUE);
        if (haveValidConversionForSIValue(volUnits, 0.0))
          volume.setUnits(volUnits);
        // getPreferredUnits(null) asks for the preferred dimensionless units and returns null if
        // the lookup throws.
        functionValue = new DoubleWithUnitsField(0.0, getPreferredUnits(null));
        // The count fields only display results: updateCounts writes them, and clearCounts and the
        // listeners blank them.
        faceValidityCount.setEditable(false);
        cellQualityCount.setEditable(false);
        volumeChangeCount.setEditable(false);
        contiguousCount.setEditable(false);
        volumeCount.setEditable(false);
        functionCount.setEditable(false);
        checkBoxDependents.put(faceValidityCheck,
                               Arrays.asList(faceValidityLessThanLabel,
                                             faceValidity,
                                             faceValidityCount));
        checkBoxDependents.put(cellQualityCheck,
                               Arrays.asList(cellQualityLessThanLabel,
                                             cellQuality,
                                             cellQualityCount));
        checkBoxDependents.put(volumeChangeCheck,
                               Arrays.asList(volumeChangeLessThanLabel,
                                             volumeChange,
                                             volumeChangeCount));
        // Unchecking contiguous cells also deselects and disables minimumFaceAreaCheck, whose own
        // listener then disables the face-area label and field.
        checkBoxDependents.put(contiguousCellsCheck,
                               Arrays.asList(contiguousCellsLessThanLabel,
                                             contiguousValue,
                                             contiguousCount,
                                             minimumFaceAreaCheck));
        checkBoxDependents.put(minimumFaceAreaCheck,
                               Arrays.asList(faceAreaLessThanLabel,
                                             faceArea));
        checkBoxDependents.put(volumeCheck,
                               Arrays.asList(volumeLessThanLabel,
                                             volume,
                                             volumeCount));
        // functionSelector is enabled and disabled together with the function check box, so a
        // function can be picked only while that row is active.
        checkBoxDependents.put(functionCheck,
                               Arrays.asList(functionOperator,
                                             functionValue,
                                             functionCount,
                                             functionSelector));
        valueDependents.put(faceValidity, faceValidityCount);
        valueDependents.put(cellQuality, cellQualityCount);
        valueDependents.put(volumeChange, volumeChangeCount);
        valueDependents.put(contiguousValue, contiguousCount);
        valueDependents.put(volume, volumeCount);
        valueDependents.put(functionValue, functionCount);
        // The null value means the property listener finds no count to clear when the face area is
        // edited.
        valueDependents.put(faceArea, null);
        resetButton.setToolTipText(RESET_HINT);
        resetButton.addActionListener(new ActionListener()
        {
            /**
             * Reset defaults
             */
            @Override
            public void actionPerformed(final ActionEvent evt)
            {
                // The listeners are detached so the setValue calls below do not fire the
                // count-clearing listener. saveDefaults then stores the reset values before the
                // listeners are attached again.
                removePropertyChangeListeners();
                faceValidity.setValue(DEFAULT_FACE_VALIDITY);
                cellQuality.setValue(DEFAULT_CELL_QUALITY);
                volumeChange.setValue(DEFAULT_VOLUME_CHANGE);
                contiguousValue.setValue(DEFAULT_MIN_CONTIGUOUS_CELLS);
                faceArea.setSIValue(DEFAULT_MIN_CONTIGUOUS_FACE_AREA);
                volume.setSIValue(DEFAULT_MIN_VOLUME_CELLS);
                saveDefaults();
                addPropertyChangeListeners();
            }
        });
        identifyButton.setToolTipText(IDENTIFY_HINT);
        identifyButton.addActionListener(new ActionListener()
        {
            /**
             * Count invalid cells
             */
            @Override
            public void actionPerformed(final ActionEvent evt)
            {
                // Each click builds a new operation from the stored simDataObj, and that operation
                // reads the current settings when it runs.
                new PreviewOperation(simDataObj).execute();
            }
        });
        // Gives both buttons the larger preferred size; for example, widths of 60 and 75 both
        // become 75, so the two buttons line up in their columns.
        if(resetButton.getPreferredSize().width < identifyButton.getPreferredSize().width)
            resetButton.setPreferredSize(identifyButton.getPreferredSize());
        else
           identifyButton.setPreferredSize(resetButton.getPreferredSize()); 
        // Caps the combo box at its preferred size so the BoxLayout row does not stretch it.
        functionOperator.setMaximumSize(functionOperator.getPreferredSize()); 
        // Changing the operator makes the function count and any preview cell set stale, so both
        // are dropped.
        functionOperator.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent evt)
            {
                functionCount.setText("");
                removeTempCellSet();
            }
        });
        // Each row panel holds the check box on the left and the "<" label (or the operator combo)
        // pushed right by glue, so the labels sit against the threshold column.
        JPanel checkPanelRow1 = horizontalGluedPair(faceValidityCheck, faceValidityLessThanLabel);
        JPanel checkPanelRow2 = horizontalGluedPair(cellQualityCheck, cellQualityLessThanLabel);
        JPanel checkPanelRow3 = horizontalGluedPair(volumeChangeCheck, volumeChangeLessThanLabel);
        JPanel checkPanelRow4 = horizontalGluedPair(contiguousCellsCheck, contiguousCellsLessThanLabel);
        // The leading strut indents the face-area check box to show that it belongs under the
        // contiguous-cells row.
        JPanel indented = horizontalGluedPair(NeoGui.unrelatedHorizontalStrut(), minimumFaceAreaCheck);
        JPanel checkPanelRow5 = horizontalGluedPair(indented, faceAreaLessThanLabel);
        JPanel checkPanelRow6 = horizontalGluedPair(volumeCheck, volumeLessThanLabel);
        JPanel checkPanelRow7 = horizontalGluedPair(functionCheck, functionOperator);
        GroupLayout layout = new GroupLayout(metricsPanel);
        metricsPanel.setLayout(layout);
        // Horizontally the grid has three parallel columns separated by 2-pixel gaps. The row
        // panels keep their preferred width, while thresholds, counts and buttons may grow up to
        // Short.MAX_VALUE.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
            .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(checkPanelRow1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(checkPanelRow2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(checkPanelRow3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(checkPanelRow4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(checkPanelRow5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(checkPanelRow6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(checkPanelRow7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
            .addGap(2)
            .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(faceValidity, 0, 0, Short.MAX_VALUE)
                .addComponent(cellQuality, 0, 0, Short.MAX_VALUE)
                .addComponent(volumeChange, 0, 0, Short.MAX_VALUE)
                .addComponent(contiguousValue, 0, 0, Short.MAX_VALUE)
                .addComponent(faceArea, 0, 0, Short.MAX_VALUE)
                .addComponent(volume, 0, 0, Short.MAX_VALUE)
                .addComponent(functionValue, 0, 0, Short.MAX_VALUE)
                .addComponent(resetButton, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
            .addGap(2)
            .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(faceValidityCount, 0, 0, Short.MAX_VALUE)
                .addComponent(cellQualityCount, 0, 0, Short.MAX_VALUE)
                .addComponent(volumeChangeCount, 0, 0, Short.MAX_VALUE)
                .addComponent(contiguousCount, 0, 0, Short.MAX_VALUE)
                .addComponent(volumeCount, 0, 0, Short.MAX_VALUE)
                .addComponent(functionCount, 0, 0, Short.MAX_VALUE)
                .addComponent(identifyButton, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        // Vertically there is one centered parallel group per row; the face-area group holds only
        // its row panel and field because that row has no count.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(checkPanelRow1)
                .addComponent(faceValidity)
                .addComponent(faceValidityCount)
            )
            .addGap(2)
            .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(checkPanelRow2)
                .addComponent(cellQuality)
                .addComponent(cellQualityCount)
            )
            .addGap(2)
            .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(checkPanelRow3)
                .addComponent(volumeChange)
                .addComponent(volumeChangeCount)
            )
            .addGap(2)
            .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(checkPanelRow4)
                .addComponent(contiguousValue)
                .addComponent(contiguousCount)
            )
            .addGap(2)
            .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(checkPanelRow5)
                .addComponent(faceArea)
            )
            .addGap(2)
            .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(checkPanelRow6)
                .addComponent(volume)
                .addComponent(volumeCount)
            )
            .addGap(2)
            .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(checkPanelRow7)
                .addComponent(functionValue)
                .addComponent(functionCount)
            )
            .addGap(2)
            .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(resetButton)
                .addComponent(identifyButton)
            )
        );
        // Forces all seven row panels to the same width, so the threshold column starts at a
        // single x position.
        layout.linkSize(
                        SwingConstants.HORIZONTAL,
                        new Component[] { checkPanelRow1, checkPanelRow2, checkPanelRow3, 
                                          checkPanelRow4, checkPanelRow5, checkPanelRow6,
                                          checkPanelRow7 }
                        );
        return metricsPanel;
    }

    /**
     * Returns an empty panel if either component is null. Otherwise it adds comp1, glue, a minimum
     * strut and comp2, plus a trailing strut only when comp2 is a JLabel.
     */
    private JPanel horizontalGluedPair(Component comp1, Component comp2)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        if (comp1 != null && comp2 != null)
        {
            panel.add(comp1);
            panel.add(Box.createHorizontalGlue());
            panel.add(NeoGui.minimumHorizontalStrut());
            panel.add(comp2);
            if (comp2 instanceof JLabel)
              panel.add(NeoGui.minimumHorizontalStrut());
        }
        return panel;
    }

    /**
     * Shared by all seven check boxes. It switches the enabled state of the box's dependents and
     * then re-checks whether removal is possible.
     */
    private ItemListener checkBoxListener = new ItemListener()
    {
        @Override
        public void itemStateChanged(final ItemEvent evt)
        {
            if (evt.getSource() instanceof JCheckBox)
            {
                JCheckBox checkBox = (JCheckBox) evt.getSource();
                boolean enabled = checkBox.isSelected();
                // The map lookup always finds a list, because each of the seven boxes this
                // listener is added to has an entry put by metricsPanel.
                for (Component component : checkBoxDependents.get(checkBox))
                {
                    // Deselecting a dependent check box fires that box's own item event, so its
                    // nested row is switched off through this same listener before the loop
                    // disables the box itself.
                    if (!enabled && component instanceof JCheckBox)
                      ((JCheckBox) component).setSelected(false);
                    component.setEnabled(enabled);
                }
                notifyInvalidCellsEnableListeners();
            }
        }
    };

    /**
     * An edit ("editValid") or a committed value ("value") on a threshold field clears that
     * metric's count, since the count no longer matches the threshold.
     */
    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(final PropertyChangeEvent evt)
        {
            if ((evt.getPropertyName().equals("editValid")) || 
                (evt.getPropertyName().equals("value"))
                 )
            {
               // The event source is the threshold field itself, which is the key metricsPanel put
               // into valueDependents.
               JTextField field = valueDependents.get(evt.getSource());
               if (field != null)
                 field.setText("");
            }
        }
    };

    /**
     * Converts an SI value to the given units and reports whether the result is a number; a NaN
     * result marks units the value cannot be shown in.
     */
    private boolean haveValidConversionForSIValue(Units units, double siVal)
    {
       return 
       (!Double.isNaN(units.convertOutput(siVal)));
    }
    
    /**
     * A Dimensions object with length exponent 2 describes area, and the simulation's units
     * manager supplies the preferred units for it; simDataObj must already be set.
     */
    final Units getPreferredAreaUnits()
    {
        Dimensions dims = new Dimensions();
        dims.setLength(2);
        Simulation sim = simDataObj.getSimulation();
        return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }
    
    /**
     * Same lookup as for area but with length exponent 3, which describes volume.
     */
    final Units getPreferredVolumeUnits()
    {
        Dimensions dims = new Dimensions();
        dims.setLength(3);
        Simulation sim = simDataObj.getSimulation();
        return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }
    
    /**
     * Build the panel's graphical components. Has no effect unless
     * simDataObj and regions are non-null.
     */
    public void buildPanel(final SimulationProcessObject simDataObj,
                           final Collection regions)
    {
        // call only once per instance
        if (regionSelector == null &&
            (simDataObj != null && regions != null))
        {
            // The order below matters. metricsPanel's unit lookups need simDataObj, and the
            // function selector must exist before metricsPanel lists it as a dependent. Check-box
            // listeners go on before loadDefaults, so restoring a box also enables or disables its
            // row. Property listeners go on last, so loading values does not clear counts.
            this.simDataObj = simDataObj;
            Simulation sim = simDataObj.getSimulation();
            // The offered regions come from a named filter model on the simulation, and the passed
            // collection is preselected.
            SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim,
                                                                           FilterModelManager.getFilterModel("RemoveInvalidCellsFilterModel", sim))
            .selected(regions)
            .build();
            regionSelector = new PartSelectorPanel(REGIONS);
            regionSelector.setModelDescriptor(descriptor);
            regionSelector.addSelectionListener(
            new SelectionListener()
            {
                @Override
                public void selectionChanged(SelectionEvent e)
                {
                    // A new region set makes every count and any preview cell set stale. The
                    // observers are rebuilt for the new selection and the enable state is
                    // re-checked.
                    clearCounts();
                    // Each selection change replaces the region observers with new ones on the
                    // currently selected regions.
                    addRegionChangeObservable();
                    notifyInvalidCellsEnableListeners();
                    removeTempCellSet();
                }

            });
            // Attaches observers to the preselected regions, because the listener above reacts
            // only to later changes.
            addRegionChangeObservable();

            // The function selector starts disabled and is enabled only through the function check
            // box.
            functionSelector = new FieldFunctionSelectorPanel(createScalarSelectorDescriptor(simDataObj.getSimulation()));
            functionSelector.setEnabled(false);
            functionSelector.addSelectionListener(
            new SelectionListener()
            {
                @Override
                public void selectionChanged(SelectionEvent e)
                {
                    // Switches the value field to the new function's preferred units. With no
                    // function selected, getPreferredUnits asks for dimensionless units, and a
                    // null result leaves the units as they were.
                    FieldFunction function = functionSelector.getSelectedFieldFunction();
                    Units units = getPreferredUnits(function);
                    if (units != null)
                      functionValue.setUnits(units);
                    // The count text is either empty or a number written by updateCounts. A
                    // positive count means the last preview found function failures, so its cell
                    // set is dropped: "12" removes it, while "" or "0" keeps it.
                    int count = (functionCount.getText().isEmpty()) ? 0 : Integer.parseInt(functionCount.getText());
                    if (count > 0)
                      removeTempCellSet();
                    functionCount.setText("");
                    notifyInvalidCellsEnableListeners();
                    // Points the function observer at the newly selected function.
                    addFunctionChangeObservable();
                }

            });

            addFunctionChangeObservable();
            // Layout panel
            NeoGui.setVerticalLayout(this);
            add(regionSelector);
            add(NeoGui.relatedVerticalStrut());
            add(metricsPanel());
            add(NeoGui.relatedVerticalStrut());
            add(functionSelector);

            // The function selector's descriptor is rebuilt from its current one with the default
            // finite-volume representation added.
            Representation rep = sim.getRepresentationManager().getDefaultFvRepresentation();
            ModelDescriptor functionDescriptor = new FieldFunctionSelectorDescriptor.Builder(functionSelector.getModelDescriptor())
            .representation(rep)
            .build();
            functionSelector.setModelDescriptor(functionDescriptor);
            // Names and help contexts are assigned only once all components exist.
            setNameAndHelpContext();
            addCheckBoxListeners();
            loadDefaults();
            addPropertyChangeListeners();
        }
    }

    /**
     * Add a NeoObserver to the selected Region to detect deletion of the region.
     */
    private void addRegionChangeObservable()
    {
        // The old observers are finished first, so repeated calls do not leave observers on
        // regions that are no longer selected.
        removeRegionChangeObservers();
        // Copies the selector's current instances; an empty selection adds no observers.
        Vector<Region> selectedRegions = new Vector<Region>(regionSelector.getSelectedInstances());
        for (Region region : selectedRegions)
        {
            NeoObserver observer = new NeoObserver()
            {
                @Override
                public void update(NeoSubject source, Object message)
                {
                    // no action required
                }

                // When the observed region's subject goes away, the whole region selection is
                // cleared, not just this region.
                @Override
                protected synchronized void removeSubject(NeoSubject subject)
                {
                    regionSelector.setSelected(null);
                }

            };
            // Kept so that removeRegionChangeObservers can finish the observer later.
            regionObservers.add(observer);
            region.getChangedObservable().addObserver(observer);
        }
    }

    /**
     * Finishes every region observer and empties the list; with no observers it does nothing.
     */
    private void removeRegionChangeObservers()
    {
        for (NeoObserver observer : regionObservers)
            observer.finish();
        regionObservers.clear();
    }

    /**
     * The field is also nulled, so a second call does nothing.
     */
    private void removeFunctionChangeObserver()
    {
        if (functionObserver != null)
            functionObserver.finish();
        functionObserver = null;
    }

    /**
     * Add a NeoObserver to the selected FieldFunction to detect deletion of the
     * function.
     */
    private void addFunctionChangeObservable()
    {
        // The previous observer is always dropped first; with no function selected the field stays
        // null.
        removeFunctionChangeObserver();
        FieldFunction function = functionSelector.getSelectedFieldFunction();
        if (function != null)
        {
            NeoObserver observer = new NeoObserver()
            {
                @Override
                public void update(NeoSubject source, Object message)
                {
                    // no action required
                }

                @Override
                protected synchronized void removeSubject(NeoSubject subject)
                {
                    // Clears the function selection when the watched function's subject goes away.
                    functionSelector.setSelected((FieldFunction) null);
                }

            };
            functionObserver = observer;
            function.getChangedObservable().addObserver(observer);
        }
    }

    /**
     * Updates the cell and face counts for each of the selection criteria.
     */
    private void updateCounts(final int nInvalidFace, final int nInvalidCell,
                              final int nInvalidVolume, final int nDiscontiguous,
                              final int nInvalidCellVolume, final int nFunction)
    {
        // Only enabled count fields, meaning rows whose check box is on, show a number and
        // disabled rows get blank text; for example, with face validity unchecked, nInvalidFace is
        // discarded.
        faceValidityCount.setText((faceValidityCount.isEnabled()) ? Integer.toString(nInvalidFace) : "");

        cellQualityCount.setText((cellQualityCount.isEnabled()) ? Integer.toString(nInvalidCell) : "");

        volumeChangeCount.setText((volumeChangeCount.isEnabled()) ? Integer.toString(nInvalidVolume) : "");

        contiguousCount.setText((contiguousCount.isEnabled()) ? Integer.toString(nDiscontiguous) : "");

        volumeCount.setText((volumeCount.isEnabled()) ? Integer.toString(nInvalidCellVolume) : "");

        functionCount.setText((functionCount.isEnabled()) ? Integer.toString(nFunction) : "");
    }

    /**
     * Blanks all six count fields; it runs when the regions change and after a removal.
     */
    private void clearCounts()
    {
        faceValidityCount.setText("");
        cellQualityCount.setText("");
        volumeChangeCount.setText("");
        contiguousCount.setText("");
        volumeCount.setText("");
        functionCount.setText("");
    }

    /**
     * The initial configuration should match the following behavior:
     * - Face Validity is checked and the value is 0.51
     * - Cell Quality is checked and the value is 1.0e-8
     * - Volume Change is checked and the value is 1.0e-10
     * - Contiguous Cells is checked and the value is 1
     * - Function is unchecked and the value is 0.
     * Previously saved settings, if any, then override these.
     */
    protected void loadDefaults()
    {
        // Hard defaults are applied first, so any key missing from the saved string keeps its
        // default. An exception anywhere stops the remaining assignments, is ignored, and leaves
        // the values set so far.
        try
        {
            faceValidityCheck.setSelected(true);
            faceValidity.setValue(DEFAULT_FACE_VALIDITY);
            cellQualityCheck.setSelected(true);
            cellQuality.setValue(DEFAULT_CELL_QUALITY);
            volumeChangeCheck.setSelected(true);
            volumeChange.setValue(DEFAULT_VOLUME_CHANGE);
            contiguousCellsCheck.setSelected(true);
            contiguousValue.setValue(DEFAULT_MIN_CONTIGUOUS_CELLS);
            minimumFaceAreaCheck.setSelected(true);
            faceArea.setSIValue(DEFAULT_MIN_CONTIGUOUS_FACE_AREA);
            volumeCheck.setSelected(true);
            volume.setSIValue(DEFAULT_MIN_VOLUME_CELLS);
            // functionCheck starts deselected, so setSelected(false) fires no item event, and its
            // dependents are therefore disabled by hand here.
            functionCheck.setSelected(false);
            functionOperator.setEnabled(false);
            functionValue.setEnabled(false);
            functionCount.setEnabled(false);
            Simulation sim = simDataObj.getSimulation();
            // The function value starts in the preferred dimensionless units.
            functionValue.setUnits(sim.getUnitsManager().hasPreferredUnits(new Dimensions().getDimensions()));

            // Load previously saved values, if any
            String s = StarSettings.getSingleton().getInvalidCellRemoverDefaults();
            if (s != null && !s.equals(""))
            {
                NeoProperty defaults = NeoProperty.fromString(s);
                // Each key is applied only if it is present, so a string that lacks some keys
                // still loads the rest.
                if (defaults.containsKey(MIN_FACE_VALIDITY_TAG + ENABLED_TAG))
                    faceValidityCheck.setSelected(defaults.getBoolean(MIN_FACE_VALIDITY_TAG + ENABLED_TAG));
                if (defaults.containsKey(MIN_FACE_VALIDITY_TAG))
                    faceValidity.setValue(defaults.getDouble(MIN_FACE_VALIDITY_TAG));
                if (defaults.containsKey(MIN_CELL_QUALITY_TAG + ENABLED_TAG))
                    cellQualityCheck.setSelected(defaults.getBoolean(MIN_CELL_QUALITY_TAG + ENABLED_TAG));
                if (defaults.containsKey(MIN_CELL_QUALITY_TAG))
                    cellQuality.setValue(defaults.getDouble(MIN_CELL_QUALITY_TAG));
                if (defaults.containsKey(MIN_VOLUME_CHANGE_TAG + ENABLED_TAG))
                    volumeChangeCheck.setSelected(defaults.getBoolean(MIN_VOLUME_CHANGE_TAG + ENABLED_TAG));
                if (defaults.containsKey(MIN_VOLUME_CHANGE_TAG))
                    volumeChange.setValue(defaults.getDouble(MIN_VOLUME_CHANGE_TAG));
                if (defaults.containsKey(MIN_CONTIGUOUS_CELLS_TAG + ENABLED_TAG))
                    contiguousCellsCheck.setSelected(defaults.getBoolean(MIN_CONTIGUOUS_CELLS_TAG + ENABLED_TAG));
                if (defaults.containsKey(MIN_CONTIGUOUS_CELLS_TAG))
                    contiguousValue.setValue(defaults.getInt(MIN_CONTIGUOUS_CELLS_TAG));
                if (defaults.containsKey(MIN_CONTIGUOUS_FACE_AREA_TAG + ENABLED_TAG))
                    minimumFaceAreaCheck.setSelected(defaults.getBoolean(MIN_CONTIGUOUS_FACE_AREA_TAG + ENABLED_TAG));
                if (defaults.containsKey(MIN_CONTIGUOUS_FACE_AREA_TAG))
                    faceArea.setSIValue(defaults.getDouble(MIN_CONTIGUOUS_FACE_AREA_TAG));
                if (defaults.containsKey(MIN_CELL_VOLUME_TAG + ENABLED_TAG))
                    volumeCheck.setSelected(defaults.getBoolean(MIN_CELL_VOLUME_TAG + ENABLED_TAG));
                if (defaults.containsKey(MIN_CELL_VOLUME_TAG))
                    volume.setSIValue(defaults.getDouble(MIN_CELL_VOLUME_TAG));
                if (defaults.containsKey(FUNCTION_TAG + ENABLED_TAG))
                    functionCheck.setSelected(defaults.getBoolean(FUNCTION_TAG + ENABLED_TAG));
                // The stored index selects the operator item: 0 for "<" and 1 for ">".
                if (defaults.containsKey(FUNCTION_OPERATOR_TAG))
                    functionOperator.setSelectedIndex(defaults.getInt(FUNCTION_OPERATOR_TAG));
                if (defaults.containsKey(FUNCTION_TAG))
                {
                    // The function is looked up by its stored name in the simulation's field
                    // function manager.
                    String functionName = defaults.getString(FUNCTION_TAG);
                    FieldFunction f = simDataObj.getSimulation().getFieldFunctionManager().getFunction(functionName);
                    functionSelector.setSelected(f);
                }
                if (defaults.containsKey(FUNCTION_VALUE_TAG))
                    functionValue.setSIValue(defaults.getDouble(FUNCTION_VALUE_TAG));
            }
        }
        catch (Exception e) { /* ignore */ }
    }

    /**
     * Saves the current parameter settings to StarSettings and returns them.
     */
    private NeoProperty saveDefaults()
    {
        // Builds one property that holds, for each metric, its enabled flag under the tag plus
        // "Enabled" and its threshold under the tag alone; the area, volume and function values
        // are stored in SI. The same object is returned for use as the mesh-manager options.
        NeoProperty defaults = new NeoProperty();
        defaults.put(MIN_FACE_VALIDITY_TAG + ENABLED_TAG, faceValidityCheck.isSelected());
        defaults.put(MIN_FACE_VALIDITY_TAG, faceValidity.getDoubleValue());
        defaults.put(MIN_CELL_QUALITY_TAG + ENABLED_TAG, cellQualityCheck.isSelected());
        defaults.put(MIN_CELL_QUALITY_TAG, cellQuality.getDoubleValue());
        defaults.put(MIN_VOLUME_CHANGE_TAG + ENABLED_TAG, volumeChangeCheck.isSelected());
        defaults.put(MIN_VOLUME_CHANGE_TAG, volumeChange.getDoubleValue());
        defaults.put(MIN_CONTIGUOUS_CELLS_TAG + ENABLED_TAG, contiguousCellsCheck.isSelected());
        defaults.put(MIN_CONTIGUOUS_CELLS_TAG, contiguousValue.getIntegerValue());
        defaults.put(MIN_CONTIGUOUS_FACE_AREA_TAG + ENABLED_TAG, minimumFaceAreaCheck.isSelected());
        defaults.put(MIN_CONTIGUOUS_FACE_AREA_TAG, faceArea.getSIValue());
        defaults.put(MIN_CELL_VOLUME_TAG + ENABLED_TAG, volumeCheck.isSelected());
        defaults.put(MIN_CELL_VOLUME_TAG, volume.getSIValue());
        // With no function selected, the stored name is an empty string.
        FieldFunction function = functionSelector.getSelectedFieldFunction();
        if (function != null)
        {
            defaults.put(FUNCTION_TAG, function.getFunctionName());
        }
        else
        {
            defaults.put(FUNCTION_TAG, "");
        }
        defaults.put(FUNCTION_TAG + ENABLED_TAG, functionCheck.isSelected() && functionSelector != null);
        defaults.put(FUNCTION_OPERATOR_TAG, functionOperator.getSelectedIndex());
        defaults.put(FUNCTION_VALUE_TAG, functionValue.getSIValue());
        // Because every call stores the settings, previews, removals, resets and panel removal all
        // update the saved settings.
        String defaultsString = defaults.toString();
        StarSettings.getSingleton().setInvalidCellRemoverDefaults(defaultsString);
        return defaults;
    }

    /**
     * Invoke the removeInvalidCells MeshManager method via client-server
     * (SimulationProcessObject). PRECONDTION: simDataObj != null
     */
    public void removeInvalidCells()
    {
        // The preview cell set is deleted first, and the counts are cleared at the end because
        // they described the cells as they were before the removal.
        removeTempCellSet();
        FieldFunction function = functionSelector.getSelectedFieldFunction();
        // Building the options also stores the current settings.
        NeoProperty options = saveDefaults();
        Vector<Region> selectedRegions = new Vector<Region>(regionSelector.getSelectedInstances());
        // Two MeshManager overloads are used: one with the function when a function is selected,
        // otherwise one with only regions and options. The function check box state reaches the
        // mesh manager inside the options as "functionEnabled".
        if (function != null)
          simDataObj.getSimulation().getMeshManager().removeInvalidCells(function,
                                                                         selectedRegions,
                                                                         options);
        else
          simDataObj.getSimulation().getMeshManager().removeInvalidCells(selectedRegions,
                                                                         options);
        clearCounts();
    }

    /**
     * Invoke the previewInvalidCells MeshManager method and update the counts.
     * PRECONDTION: simDataObj != null
     */
    @StarOperation(title = "Count Invalid Cells")
    private class PreviewOperation extends SimulationLockOperation
    {
        /**
         * Passes the process object to the lock operation base class; performAction reads the
         * simulation through getSimulation.
         */
        public PreviewOperation(final SimulationProcessObject simDataObj)
        {
            super(simDataObj);
        }

        @Override
        protected void performAction()
        {
            // Each preview starts by deleting the previous preview's cell set, so that set does
            // not remain once a new one is made.
            removeTempCellSet();
            NeoProperty options = saveDefaults();
            
            // The cell set name is added only to this call's options after saveDefaults has
            // already stored its string, so it never enters the saved settings.
            if (createCellSet)
              options.put("CellSet", CELL_SET_NAME);
            FieldFunction function = functionSelector.getSelectedFieldFunction();
            Vector<Region> regions = new Vector<Region>(regionSelector.getSelectedInstances());
            NeoProperty p;
            if (function != null)
                p = getSimulation().getMeshManager().previewInvalidCells(function, regions, options);
            else
                p = getSimulation().getMeshManager().previewInvalidCells(regions, options);
            // The result property uses the same tags as the options; for example, its
            // "minimumFaceValidity" entry is the count shown in the face validity row.
            int nInvalidFace = p.getInt(MIN_FACE_VALIDITY_TAG);
            int nInvalidCell = p.getInt(MIN_CELL_QUALITY_TAG);
            int nInvalidVolume = p.getInt(MIN_VOLUME_CHANGE_TAG);
            int nDiscontiguous = p.getInt(MIN_CONTIGUOUS_CELLS_TAG);
            int nInvalidCellVolume = p.getInt(MIN_CELL_VOLUME_TAG);
            int nFunction = p.getInt(FUNCTION_TAG);
            updateCounts(nInvalidFace, 
                         nInvalidCell, 
                         nInvalidVolume,
                         nDiscontiguous, 
                         nInvalidCellVolume, 
                         nFunction);
            // The cell set lookup and the node selection are deferred to the event dispatch
            // thread.
            if (createCellSet)
            {
                EdtUtils.invokeLater(new Runnable()
                {
                    /**
                     * Look up the created CellSet, watch it for deletion,
                     * and select and expand its node.
                     */
                    @Override
                    public void run()
                    {
                        // The result carries the created set as an object resolved through the
                        // simulation's object registry; null means no set was created.
                        CellSet cellSet = (CellSet) p.getObject("CellSet", simDataObj.getSimulation().getObjectRegistry());
                        tempCellSet = cellSet;
                        tempCellSetNode = null;
                        if (cellSet != null)
                        {
                            // If the set is deleted elsewhere, this observer clears both
                            // references, so removeTempCellSet does not try to remove it again.
                            cellSet.getChangedObservable().addObserver(
                            new NeoObserver()
                            {
                                @Override
                                public void update(NeoSubject source, Object message)
                                {
                                    // no action required
                                }

                                @Override
                                protected synchronized void removeSubject(NeoSubject subject)
                                {
                                    tempCellSet = null;
                                    tempCellSetNode = null;
                                }

                            }
                            );
                           // Finds the set's tree node under the simulation process node and
                           // selects it when a view is available.
                           tempCellSetNode = StarBeanNode.getNode(simDataObj.getSimulationProcessNode(), cellSet);
                           selectAndExpandTempCellSetNode();
                        }
                    }

                }
                );
            }
        }

    }

    /**
     * A null function means dimensionless units. Any exception during the lookup yields null,
     * which the function-selection listener checks before applying the units.
     */
    private Units getPreferredUnits(final FieldFunction function)
    {
        try
        {
            Dimensions dims = (function != null) ? function.getDimensions() : new Dimensions();
            return simDataObj.getSimulation().getUnitsManager().hasPreferredUnits(dims.getDimensions());
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /*
     * Listener support.
     */
    public void addEnableInvalidCellsRemovalListener(EnableInvalidCellsRemovalListener listener)
    {
        // Listeners are stored in the component's listenerList under the listener interface class.
        listenerList.add(EnableInvalidCellsRemovalListener.class, listener);
    }

    public void removeEnableInvalidCellsRemovalListener(EnableInvalidCellsRemovalListener listener)
    {
        listenerList.remove(EnableInvalidCellsRemovalListener.class, listener);
    }

    /**
     * If the user has selected at least one region and one check box
     * an invalid cell removal is possible. Notify the listeners accordingly.
     */
    public void notifyInvalidCellsEnableListeners()
    {
        // Removal needs a selected region plus at least one active test, and the function test
        // counts only when a function is chosen. For example, a selected region with only
        // functionCheck on and no function gives a disable call.
        boolean removeEnabled = (regionSelector.hasSelection() &&
                                 (faceValidityCheck.isSelected() || 
                                  cellQualityCheck.isSelected() || 
                                  volumeChangeCheck.isSelected() || 
                                  contiguousCellsCheck.isSelected() ||
                                  volumeCheck.isSelected() ||
                                  minimumFaceAreaCheck.isSelected() ||
                                  (functionCheck.isSelected() && functionSelector.hasSelection())));
        // Each registered listener gets exactly one enable or disable call per notification.
        for (EnableInvalidCellsRemovalListener listener : listenerList.getListeners(EnableInvalidCellsRemovalListener.class))
        {
            if (removeEnabled)
                listener.enableRemoveInvalidCells();
            else
                listener.disableRemoveInvalidCells();
        }
    }

    /**
     * Helper method that selects and expands the tempCellSetNode.
     *
     * NOTE that this method only works if simulation view is not null.
     */
    public void selectAndExpandTempCellSetNode()
    {
        // Does nothing until a preview has produced a node and that node has a simulation view.
        if (tempCellSetNode != null &&
            tempCellSetNode.getSimulationView() != null)
        {
            tempCellSetNode.getSimulationView().selectAndExpandNode(tempCellSetNode);
        }
    }

    /**
     * Deletes the preview cell set silently through its own manager and forgets it. An exception
     * is ignored and leaves tempCellSet as it was.
     */
    private void removeTempCellSet()
    {
        try
        {
            if (tempCellSet != null)
            {
                CellSetManager csm = tempCellSet.getCellSetManager();
                csm.removeObjectsSilently(Collections.singleton(tempCellSet));
                tempCellSet = null;
            }
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * Registers the shared check-box listener on all seven boxes; buildPanel calls this before
     * loadDefaults.
     */
    private void addCheckBoxListeners()
    {
        faceValidityCheck.addItemListener(checkBoxListener);
        cellQualityCheck.addItemListener(checkBoxListener);
        volumeChangeCheck.addItemListener(checkBoxListener);
        contiguousCellsCheck.addItemListener(checkBoxListener);
        minimumFaceAreaCheck.addItemListener(checkBoxListener);
        volumeCheck.addItemListener(checkBoxListener);
        functionCheck.addItemListener(checkBoxListener);
    }

    /**
     * Paired with removePropertyChangeListeners, which the reset button uses around its value
     * changes.
     */
    private void addPropertyChangeListeners()
    {
        faceValidity.addPropertyChangeListener(propertyChangeListener);
        cellQuality.addPropertyChangeListener(propertyChangeListener);
        volumeChange.addPropertyChangeListener(propertyChangeListener);
        contiguousValue.addPropertyChangeListener(propertyChangeListener);
        faceArea.addPropertyChangeListener(propertyChangeListener);
        volume.addPropertyChangeListener(propertyChangeListener);
        functionValue.addPropertyChangeListener(propertyChangeListener);
    }

    private void removePropertyChangeListeners()
    {
        faceValidity.removePropertyChangeListener(propertyChangeListener);
        cellQuality.removePropertyChangeListener(propertyChangeListener);
        volumeChange.removePropertyChangeListener(propertyChangeListener);
        contiguousValue.removePropertyChangeListener(propertyChangeListener);
        faceArea.removePropertyChangeListener(propertyChangeListener);
        volume.removePropertyChangeListener(propertyChangeListener);
        functionValue.removePropertyChangeListener(propertyChangeListener);
    }

    /**
     * Gives the panel and each control a fixed component name and help context through
     * RemoveInvalidCellCompNames.
     */
    private void setNameAndHelpContext()
    {
        RemoveInvalidCellCompNames.setNameAndHelpContext(this, "RemoveInvalidCellPanel");
        RemoveInvalidCellCompNames.setNameAndHelpContext(regionSelector, "RegionsSelector");
        RemoveInvalidCellCompNames.setNameAndHelpContext(faceValidityCheck, "FaceValidityCheckBox");
        RemoveInvalidCellCompNames.setNameAndHelpContext(faceValidity, "FaceValidity");
        RemoveInvalidCellCompNames.setNameAndHelpContext(faceValidityCount, "FaceValidityCount");
        RemoveInvalidCellCompNames.setNameAndHelpContext(cellQualityCheck, "CellQualityCheckBox");
        RemoveInvalidCellCompNames.setNameAndHelpContext(cellQuality, "CellQuality");
        RemoveInvalidCellCompNames.setNameAndHelpContext(cellQualityCount, "CellQualityCount");
        RemoveInvalidCellCompNames.setNameAndHelpContext(volumeChangeCheck, "VolumeChangeCheckBox");
        RemoveInvalidCellCompNames.setNameAndHelpContext(volumeChange, "VolumeChangeV");
        RemoveInvalidCellCompNames.setNameAndHelpContext(volumeChangeCount, "VolumeChangeCount");
        RemoveInvalidCellCompNames.setNameAndHelpContext(contiguousCellsCheck, "ContiguousCheckBox");
        RemoveInvalidCellCompNames.setNameAndHelpContext(contiguousValue, "ContiguousValue");
        RemoveInvalidCellCompNames.setNameAndHelpContext(contiguousCount, "ContiguousCount");
        RemoveInvalidCellCompNames.setNameAndHelpContext(minimumFaceAreaCheck, "FaceAreaCheckBox");
        RemoveInvalidCellCompNames.setNameAndHelpContext(faceArea, "FaceAreaValue");
        RemoveInvalidCellCompNames.setNameAndHelpContext(volumeCheck, "VolumeCheckBox");
        RemoveInvalidCellCompNames.setNameAndHelpContext(volume, "Volume");
        RemoveInvalidCellCompNames.setNameAndHelpContext(volumeCount, "VolumeCount");
        RemoveInvalidCellCompNames.setNameAndHelpContext(functionCheck, "FunctionCheckBox");
        RemoveInvalidCellCompNames.setNameAndHelpContext(functionOperator, "FunctionOperator");
        RemoveInvalidCellCompNames.setNameAndHelpContext(functionValue, "FunctionValue");
        RemoveInvalidCellCompNames.setNameAndHelpContext(functionCount, "FunctionCount");
        RemoveInvalidCellCompNames.setNameAndHelpContext(functionSelector, "FunctionSelector");
    }
}
