package star.vis;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.ScalarRange;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.ScalarRangeField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * <p>
 * A simple panel that displays the scalar range values within a read-only field,
 * and contains a "Query" button to get the actual values of the specified flow field.
 *
 * </p>
 */
public class ScalarMinMaxPanel extends JPanel
{
    @StarField("Query")
    private static final String QUERY = Localizer.getField("QUERY");

    /** Scalar Range Field Border Title */
    @StarField("Scalar Range")
    public final static String SCALAR_RANGE = Localizer.getField("SCALAR_RANGE"); // Scalar Range

    private ScalarRangeField rangeField;
    private JButton queryButton;

    /** Create a panel with the range field, and the "Query" button if requested. */
    public ScalarMinMaxPanel(Simulation simulation, boolean showQueryButton)
    {
        // The field starts in the units the units manager prefers for a default Dimensions.
        // setUnits can replace them later.
        Dimensions dims = new Dimensions();
        makePanel(simulation.getUnitsManager().getPreferredUnits(
                dims.getDimensions()), showQueryButton);
    }

    /** Create a panel containing the min/max fields and the "Query" button. */
    public ScalarMinMaxPanel(Simulation simulation)
    {
        this(simulation, true);
    }

    /**
     * Creates the panel without any of its components.
     *
     * @deprecated
     */
    @Deprecated
    public ScalarMinMaxPanel()
    {
    }

    private void makePanel(Units units, boolean showQueryButton)
    {
        // The field starts at [0, 0], so getValue always holds two entries. setMinValue and
        // setMaxValue rely on that when they read the other bound.
        rangeField = new ScalarRangeField(new ScalarRange(0.0, 0.0, units));
        rangeField.setEnabled(false);
        rangeField.setColumns(30);
        // The button is created even when it is not shown, so setDynamic and addQueryListener
        // still have a button to act on.
        queryButton = new JButton(QUERY);

        setLayout(new BorderLayout(6, 0));
        setBorder(NeoGui.createTitledBorder(SCALAR_RANGE));
        add(rangeField, BorderLayout.CENTER);
        if (showQueryButton)
        {
            add(queryButton, BorderLayout.EAST);
        }
    }

    /** Sets the min & max field values. */
    public void set(double rawMinVal, double rawMaxVal, Units units)
    {
        rangeField.setValue(new ScalarRange(rawMinVal, rawMaxVal, units));
    }

    /** Sets the range field value. */
    public void set(ScalarRange range)
    {
        rangeField.setValue(range);
    }

    /** If it's dynamic, the query button is disabled. */
    public void setDynamic(boolean v)
    {
        // A dynamic range is not queried on demand, so the button is disabled while v is true.
        queryButton.setEnabled(!v);
    }

    public void addQueryListener(ActionListener al)
    {
        queryButton.addActionListener(al);
    }

    /**
     * @deprecated
     * @deprecatedMsg Use {@link #setScalarRangeFieldEnabled(boolean)} instead.
     */
    @Deprecated
    public void setScalarMinFieldEnabled(boolean enabled)
    {
        setScalarRangeFieldEnabled(enabled);
    }

    /**
     * @deprecated
     * @deprecatedMsg Use {@link #setScalarRangeFieldEnabled(boolean)} instead.
     */
    @Deprecated
    public void setScalarMaxFieldEnabled(boolean enabled)
    {
        setScalarRangeFieldEnabled(enabled);
    }

    public void setScalarRangeFieldEnabled(boolean enabled)
    {
        rangeField.setEnabled(enabled);
    }

    /**
     * min is in SI units. The current max is read back in SI so that only the lower bound changes.
     */
    public void setMinValue(double min)
    {
        setRange(min, rangeField.getValue().getSIValues().get(1));
    }

    public void setMaxValue(double max)
    {
        setRange(rangeField.getValue().getSIValues().get(0), max);
    }

    /**
     * val1 and val2 are SI values. set takes raw values in the given units, so they are first
     * converted to the field's display units. With no units the values pass through unchanged.
     */
    public void setRange(double val1, double val2)
    {
        Units units = getUnits();
        if (units != null)
        {
            set(units.convertOutput(val1), units.convertOutput(val2), units);
        }
        else
        {
            set(val1, val2, units);
        }
    }

    /**
     * The range field returns SI values, with index 0 as the minimum and index 1 as the maximum.
     */
    public double getMinValue()
    {
        return rangeField.getSIValues().get(0);
    }

    public double getMaxValue()
    {
        return rangeField.getSIValues().get(1);
    }

    public Units getUnits()
    {
        return rangeField.getUnits();
    }

    public void setUnits(Units units)
    {
        rangeField.setUnits(units);
    }
}
