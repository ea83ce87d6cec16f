package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.common.graph.DataSet;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Representation of two columns of a table.
 */
@StarBean(display = "XY Data Set",
          hint = "Data Set representing two columns of data.")
public abstract class XYDataSet extends DataSet {
    /**
     * When dataManipulationAllowed returns false, the values stored under these keys are ignored
     * by the getters.
     */
    @Internal
    public static final String ACCUMULATE_Y_VALUES = "AccumulateYValues";
    @Internal
    public static final String NEEDS_SORTING = "NeedsSorting";
    @Internal
    public static final String X_OFFSET = "XOffset";
    @Internal
    public static final String Y_OFFSET = "YOffset";
    @Internal
    public static final String X_SCALE = "XScale";
    @Internal
    public static final String Y_SCALE = "YScale";

    /** NEOXMLTAG XAxis */
    public static final String X_AXIS = "XAxis";

    /** NEOXMLTAG YAxis */
    public static final String Y_AXIS = "YAxis";

    public XYDataSet(ClientServerObjectKey key) {
        super(key);
    }


    /**
     * Return the X axis associated with this XYDataSet.
     *
     * @return The x axis associated with this XYDataSet.
     */
    protected Axis getXAxis() {
        return (Axis) getClientServerObject(X_AXIS);
    }


    /**
     * Set the X axis associated with this DataSet.
     *
     * @param theAxis The x axis to associate with this DataSet.
     */
    protected void setXAxis(Axis theAxis) {
        set(X_AXIS, theAxis);
    }


    /**
     * Return the X axis name associated with this XYDataSet.
     *
     * @return The x axis name associated with this XYDataSet.
     */
    protected String getXAxisInput() {
        Axis axis = getXAxis();
        // When no axis is set, a placeholder string is returned instead of null.
        return axis != null ? axis.getPresentationName() : PlotAxisEditor.NULL_AXIS_STRING;
    }


    /**
     * Set the X axis from the name.
     *
     * @param axisInput The x axis name to associate with this DataSet.
     */
    protected void setXAxisInput(String axisInput) {

        // Without an axis manager the call does nothing. Otherwise the result of hasObject for the
        // name is stored as is, with no check.
        AxisManager axisManager = PlotAxisEditor.getAxisManager(this);
        if (axisManager != null) {
            setXAxis(axisManager.hasObject(axisInput));
        }
    }


    /**
     * Return the Y axis associated with this XYDataSet.
     *
     * @return The y Axis associated with this XYDataSet.
     */
    protected Axis getYAxis() {
        return (Axis) getClientServerObject(Y_AXIS);
    }


    /**
     * Set the Y axis associated with this DataSet.
     *
     * @param theAxis The y Axis to associate with this DataSet.
     */
    protected void setYAxis(Axis theAxis) {
        set(Y_AXIS, theAxis);
    }


    /**
     * Return the Y axis name associated with this XYDataSet.
     *
     * @return The y axis name associated with this XYDataSet.
     */
    protected String getYAxisInput() {
        Axis axis = getYAxis();
        return axis != null ? axis.getPresentationName() : PlotAxisEditor.NULL_AXIS_STRING;
    }


    /**
     * Set the Y axis from the name.
     *
     * @param axisInput The y axis name to associate with this DataSet.
     */
    protected void setYAxisInput(String axisInput) {

        // Same rule as setXAxisInput, applied to the y axis.
        AxisManager axisManager = PlotAxisEditor.getAxisManager(this);
        if (axisManager != null) {
            setYAxis(axisManager.hasObject(axisInput));
        }
    }

    /**
     * Determine if the data needs to be sorted based on the X value.
     *
     * @return True, if data needs to be sorted based on x-value.
     */
    @Override
    @StarBeanProperty(display = "Sort Plot Data",
                      hint = "Sort plot data based on x-values.",
                      expert = true)
    public boolean getNeedsSorting() {
        // Since && binds tighter than ||, this reads as (allowed && stored flag) || accumulating.
        // Accumulating therefore always reports that sorting is needed. Both are false when
        // manipulation is not allowed.
        return dataManipulationAllowed() && getBoolean(NEEDS_SORTING) || getAccumulateYValues();
    }


    /**
     * Sets whether the data needs to be sorted based on the X-axis.
     *
     * @param newValue True, if need sort plot data based on x-values.
     */

    public void setNeedsSorting(boolean newValue) {
        set(NEEDS_SORTING, newValue);
    }


    /**
     * Determine whether to plot the cumulative sum of the Y values.
     *
     * @return True, if need to plot the cumulative sum of yvalues.
     */

    @StarBeanProperty(display = "Accumulate Y-Values",
                      hint = "Plot the cumulative sum of the y-values",
                      expert = true)
    public boolean getAccumulateYValues() {
        // This is false whenever manipulation is not allowed, whatever flag is stored.
        return dataManipulationAllowed() && getBoolean(ACCUMULATE_Y_VALUES);
    }


    /**
     * Sets the accumulate the y-values.
     *
     * @param newValue True, to plot the cumulative sum of yvalues.
     */

    public void setAccumulateYValues(boolean newValue) {
        set(ACCUMULATE_Y_VALUES, newValue);
    }


    /**
     * Shifts the x-axis by this amount.
     *
     * @return The x-axis Offset.
     */
    @Override
    @StarBeanProperty(display = "X Offset",
                      hint = "Shift position by this amount.",
                      expert = true)
    public double getXOffset() {
        // When manipulation is not allowed, neutral values are reported: offset 0.0 and scale 1.0.
        return dataManipulationAllowed() ? getDouble(X_OFFSET) : 0.0;
    }


    /**
     * Set the x-axis Offset.
     *
     * @param value The x-axis Offset.
     */

    public void setXOffset(double value) {
        set(X_OFFSET, value);
    }


    /**
     * Shift the y-axis by this amount.
     *
     * @return The y-axis Offset.
     */
    @Override
    @StarBeanProperty(display = "Y Offset",
                      hint = "Shift position by this amount.",
                      expert = true)
    public double getYOffset() {
        return dataManipulationAllowed() ? getDouble(Y_OFFSET) : 0.0;
    }


    /**
     * Set the y-axis Offset.
     *
     * @param value the y-axis Offset.
     */

    public void setYOffset(double value) {
        set(Y_OFFSET, value);
    }


    /**
     * Scales the x-axis by this amount.
     *
     * @return The x-axis scaling factor.
     */

    @Override
    @StarBeanProperty(display = "X Scale Factor",
                      hint = "Scale position by this amount.",
                      expert = true)
    public double getXScale() {
        return dataManipulationAllowed() ? getDouble(X_SCALE) : 1.0d;
    }


    /**
     * Sets the x-axis Scale by the given factor.
     *
     * @param value Then x-axis Scale factor.
     */

    public void setXScale(double value) {
        // A zero factor is ignored and the previous scale is kept. For example, setXScale(0)
        // leaves a stored 2.5 unchanged. No other value is checked.
        if (value != 0) {
            set(X_SCALE, value);
        }
    }


    /**
     * Scales the y-axis by this amount.
     *
     * @return The y-axis Scale factor.
     */
    @Override
    @StarBeanProperty(display = "Y Scale Factor",
                      hint = "Scale position by this amount.",
                      expert = true)
    public double getYScale() {
        return dataManipulationAllowed() ? getDouble(Y_SCALE) : 1.0d;
    }


    /**
     * Sets the y-axis Scale by the given factor.
     *
     * @param value The y-axis Scale factor.
     */

    public void setYScale(double value) {
        // As with the x scale, a zero factor leaves the stored y scale unchanged.
        if (value != 0) {
            set(Y_SCALE, value);
        }
    }

    /**
     * Whether data manipulation (offset, scaling, sorting, accumulation) is allowed.
     */
    @Internal
    public boolean dataManipulationAllowed() {
        // Returning false makes the getters report no sorting, no accumulation, zero offsets and
        // unit scales, whatever values are stored.
        return true;
    }
}
