/*
 * Builds the Swing panel for a threshold that compares a value against an operator. The panel
 * offers an operator combo and min and max value fields, and it keeps them in step with a
 * SurfaceMeshWidgetMinMaxThreshold. The combo's selected index is the operator index stored on the
 * threshold. changedOperatorCombo enables one or both value fields to match that index. A shared
 * observer writes both field values back to the threshold in SI units whenever either field is
 * edited. makePanelOptions must build every widget before changedOperatorCombo or the observer can
 * run.
 */
package star.meshing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.ui.CreateThresholdActionPanel;

public class MinMaxThresholdOptions extends SimpleThresholdOptions
{
    @StarField("Operator")
    public static final String OPERATOR = Localizer.getField("OPERATOR");         // $NON-NLS-1$
    @StarField("Operator to be used for threshold calculation")
    public static final String OPERATOR_TIP = Localizer.getField("OPERATOR_TIP"); // $NON-NLS-1$

    @StarField("Above")
    public static final String ABOVE = Localizer.getField("ABOVE");  // $NON-NLS-1$
    @StarField("Below")
    public static final String BELOW = Localizer.getField("BELOW");  // $NON-NLS-1$
    @StarField("Equal to")
    public static final String EQUAL_TO = Localizer.getField("EQUAL_TO");  // $NON-NLS-1$
    @StarField("Not equal to")
    public static final String NOT_EQUAL_TO = Localizer.getField("NOT_EQUAL_TO");  // $NON-NLS-1$
    @StarField("Between")
    public static final String BETWEEN = Localizer.getField("BETWEEN");  // $NON-NLS-1$
    @StarField("Not between")
    public static final String NOT_BETWEEN = Localizer.getField("NOT_BETWEEN");  // $NON-NLS-1$

    @StarField("Value")
    public static final String VALUE = Localizer.getField("VALUE");  // $NON-NLS-1$
    @StarField("Min")
    public static final String VALUE1 = Localizer.getField("VALUE1");  // $NON-NLS-1$
    @StarField("Max")
    public static final String VALUE2 = Localizer.getField("VALUE2");  // $NON-NLS-1$

    public static final double DEFAULT_MIN_VALUE = 0.00;
    public static final double DEFAULT_MAX_VALUE = 1.00;

    /**
     * These package-visible widgets are read by changedOperatorCombo and the observer; each stays
     * null until makePanelOptions builds it.
     */
    NeoComboBox _operatorTypeCombo = null;
    JLabel _valueOneLabel;
    JLabel _valueTwoLabel;
    JPanel _valueOnePanel;
    JPanel _valueTwoPanel;
    DoubleWithUnitsField _valueOneField;
    DoubleWithUnitsField _valueTwoField;

    private FieldValueChangedObserver _fieldValueChangedObserver;

    public MinMaxThresholdOptions(SurfaceMeshWidgetMinMaxThreshold threshold)
    {
        super(threshold);
        makePanelOptions();
    }

    /**
     * @hidden
     */
    @Override
    public void makePanelOptions()
    {
        // The parent's rows are built first; the operator row is appended to the inherited _labels
        // and _components lists so buildLayout lays them out together.
        super.makePanelOptions();
        _fieldValueChangedObserver = new FieldValueChangedObserver();

        _labels.add(new JLabel(OPERATOR));

        _operatorTypeCombo = new NeoComboBox();
        _operatorTypeCombo.setToolTipText(OPERATOR_TIP);
        for (String s : CreateThresholdActionPanel._thresholdOperatorString)
        {
            _operatorTypeCombo.addItem(s);
        }
        // The threshold's stored index is selected before the listener is attached, so this
        // initial selection doesn't run changedOperatorCombo while the value fields are still
        // unbuilt.
        _operatorTypeCombo.setSelectedIndex(((SurfaceMeshWidgetMinMaxThreshold) _threshold).getOperator());

        _operatorTypeCombo.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Field enablement is updated before the new index is written to the
                    // threshold.
                    changedOperatorCombo();
                    ((SurfaceMeshWidgetMinMaxThreshold) _threshold).setOperator(_operatorTypeCombo.getSelectedIndex());
                }
            });
        _components.add(_operatorTypeCombo);

        buildLayout();


        // now add min and max

        Dimension maxDim = new Dimension(150, 150);
        Simulation sim = _threshold.getManager().getOptions().getManager().getSimulation();

        _valueOnePanel = NeoGui.createHorizontalPanel();
        _valueOneLabel = new JLabel(VALUE1);
        // Both fields start with placeholder defaults of 0 and 1 in the units from
        // getDefaultUnits, bounded by the threshold's allowed range.
        _valueOneField = new DoubleWithUnitsField(DEFAULT_MIN_VALUE, getDefaultUnits(sim),
                                                    ((SurfaceMeshWidgetMinMaxThreshold) _threshold).getMinAllowedValue(),
                                                    ((SurfaceMeshWidgetMinMaxThreshold) _threshold).getMaxAllowedValue());
        _valueOneField.setEnabled(true);
        _valueOneField.setMaximumSize(maxDim);
        _valueOnePanel.add(_valueOneLabel);
        _valueOnePanel.add(NeoGui.relatedHorizontalStrut());
        _valueOnePanel.add(_valueOneField);

        _valueTwoPanel = NeoGui.createHorizontalPanel();
        _valueTwoLabel = new JLabel(VALUE2);
        _valueTwoField = new DoubleWithUnitsField(DEFAULT_MAX_VALUE, getDefaultUnits(sim),
                                                     ((SurfaceMeshWidgetMinMaxThreshold) _threshold).getMinAllowedValue(),
                                                     ((SurfaceMeshWidgetMinMaxThreshold) _threshold).getMaxAllowedValue());
        _valueTwoField.setEnabled(true);
        _valueTwoField.setMaximumSize(maxDim);
        _valueTwoPanel.add(_valueTwoLabel);
        _valueTwoPanel.add(NeoGui.relatedHorizontalStrut());
        _valueTwoPanel.add(_valueTwoField);

        // Both fields switch to the preferred units for the threshold's dimensions; the
        // conversions below rely on the two fields sharing these units.
        _valueOneField.setUnits(sim.getUnitsManager().getPreferredUnits(_threshold.getThresholdUnits().getDimensions()));
        _valueTwoField.setUnits(sim.getUnitsManager().getPreferredUnits(_threshold.getThresholdUnits().getDimensions()));

        // The threshold stores min and max as SI values; each is converted to raw field units
        // through field one's DoubleWithUnits, reused for the max because both fields share units,
        // and is filled in silently.
        DoubleWithUnits dwu = _valueOneField.getDoubleWithUnits();
        dwu.setSIValue(((SurfaceMeshWidgetMinMaxThreshold) _threshold).getMinValue());
        _valueOneField.setDoubleValueSilently(dwu.getRawValue());

        dwu.setSIValue(((SurfaceMeshWidgetMinMaxThreshold) _threshold).getMaxValue());
        _valueTwoField.setDoubleValueSilently(dwu.getRawValue());

        // Observers are attached only after the stored values are loaded, so filling the fields
        // writes nothing back to the threshold.
        _valueOneField.getEditedObservable().addObserver(_fieldValueChangedObserver);
        _valueTwoField.getEditedObservable().addObserver(_fieldValueChangedObserver);

        Box vb1 = Box.createVerticalBox();
        vb1.add(_valueOnePanel);

        Box vb2 = Box.createVerticalBox();
        vb2.add(_valueTwoPanel);

        // Glue on both sides and between the two boxes spreads the min and max boxes evenly across
        // the row.
        JPanel panel2;
        panel2 = NeoGui.createHorizontalBoxPanel();
        panel2.add(Box.createHorizontalGlue());
        panel2.add(vb1);
        panel2.add(Box.createHorizontalGlue());
        panel2.add(vb2);
        panel2.add(Box.createHorizontalGlue());

        this.add(NeoGui.unrelatedVerticalStrut());

        this.add(NeoGui.unrelatedVerticalStrut());
        this.add(panel2);
        // Runs once now so the enabled state and the first label match the operator that was
        // initially selected.
        changedOperatorCombo();
    }

    /**
     * @hidden
     */
    public void changedOperatorCombo()
    {
        // Indices 0 and 1 take one value, so only field one is enabled and its label reads VALUE.
        // Indices 2 and 3 take a range, so both fields are enabled and field one reads VALUE1. For
        // example, index 3 enables the max field and shows the min label. Any other index leaves
        // the widgets as they were.
        int operatorType = _operatorTypeCombo.getSelectedIndex();

        switch (operatorType)
        {
            // single-value operators
            case 0 :
            case 1 :
                _valueOneField.setEnabled(true);
                _valueOneLabel.setEnabled(true);
                _valueTwoField.setEnabled(false);
                _valueTwoLabel.setEnabled(false);
                _valueOneLabel.setText(VALUE);
                break;

            // range operators
            case 2 :
            case 3 :
                _valueOneField.setEnabled(true);
                _valueOneLabel.setEnabled(true);
                _valueTwoField.setEnabled(true);
                _valueTwoLabel.setEnabled(true);
                _valueOneLabel.setText(VALUE1);
                break;

            default :
                break;
        }
    }

    private class FieldValueChangedObserver implements Observer
    {
        @Override
        public void update(Observable observable, Object arg)
        {
            // An edit to either field writes both values back as SI values, so min and max always
            // come from the fields' current contents together; a field in millimetres showing 5
            // sends 0.005.
            DoubleWithUnits dwu = _valueOneField.getDoubleWithUnits();
            ((SurfaceMeshWidgetMinMaxThreshold) _threshold).setMinValue(dwu.getSIValue());

            dwu = _valueTwoField.getDoubleWithUnits();
            ((SurfaceMeshWidgetMinMaxThreshold) _threshold).setMaxValue(dwu.getSIValue());
        }
    }

    /**
     * These units serve only to construct the fields; right after construction the fields switch
     * to the threshold's preferred units.
     */
    private Units getDefaultUnits(Simulation sim)
    {
        Dimensions dims = new Dimensions();
        dims.setLength(0);
        return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }

}
