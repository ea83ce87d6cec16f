package star.base.report;

import java.awt.datatransfer.DataFlavor;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.Axis;
import star.common.AxisManager;
import star.common.PlotAxisEditor;
import star.common.Units;
import star.common.graph.DataSet;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A dataset plotted from the data provided.
 */
@StarBean(
        display = "Derived Data Set",
        hint = "Data Set derived from another data set"
        )
public class DerivedDataSet extends DataSet
{
    /**
     * Property keys for the axes and units. The getters and setters must use these same strings.
     */
    private static final String X_AXIS = "XAxis"; //NON-NLS
    private static final String X_UNITS = "XUnits"; //NON-NLS
    private static final String Y_AXIS = "YAxis"; //NON-NLS
    private static final String Y_UNITS = "YUnits"; //NON-NLS
    /**
     * Constructor used by server
     * @param key server key
     */
    public DerivedDataSet(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * data flavor for this object
     */
    public static final DataFlavor DERIVED_DATASET_FLAVOR =
        new DataFlavor(DerivedDataSet.class, "DerivedDataSet"); //NON-NLS

    @Override
    public DataFlavor getDataFlavor()
    {
        return DERIVED_DATASET_FLAVOR;
    }

    @Override
    public ClientServerObject getDataProvider()
    {
        // The plotted data comes from the input derived data, which may be null.
        return getInputData();
    }

    @Override
    public String getXLabel()
    {
        // Combines the header of column 0 with the x units to form the x label.
        return combineHeaderAndUnits(getHeader(0), getXUnits());
    }

    /**
     * @return xUnits
     */
    @Override
    @StarBeanProperty(display = "X-Units", hint = "Units")
    public Units getXUnits()
    {
        return (Units) (getClientServerObject(X_UNITS));
    }

    /**
     * sets the x units to be plotted
     * @param v units
     */
    public void setXUnits(Units v)
    {
        set(X_UNITS, v);
    }

    /**
     * Get the X-Axis to plot on where the name is human readable.
     * @return axis name
     */
    @StarBeanProperty(
            display = "X-Axis",
            hint = "X-axis on which the data is plotted.",
            editor = PlotAxisEditor.class
            )
    protected String getXAxisInput()
    {
        Axis axis = getXAxis();
        // When no axis is set, the editor shows its null-axis placeholder string.
        return axis != null ? axis.getPresentationName() : PlotAxisEditor.NULL_AXIS_STRING;
    }

    /**
     * Set the X-Axis to plot on from its human readable name.
     * @param axisInput axis name
     */
    @Internal
    protected void setXAxisInput(String axisInput)
    {
        AxisManager axisManager = PlotAxisEditor.getAxisManager(this);
        // Without an axis manager the call is ignored and the current axis is kept.
        if (axisManager != null)
        {
            // The name given by the editor is looked up in the axis manager. The looked-up value
            // replaces the current x axis.
            setXAxis(axisManager.hasObject(axisInput));
        }
    }

    /**
     * @return xAxis
     */
    protected Axis getXAxis()
    {
        return (Axis) getClientServerObject(X_AXIS);
    }

    /**
     * sets the x axis to be plotted
     * @param theAxis axis
     */
    protected void setXAxis(Axis theAxis)
    {
        set(X_AXIS, theAxis);
    }

    /**
     * @return y units
     */
    @Override
    @StarBeanProperty(display = "Y-Units", hint = "Units")
    public Units getYUnits()
    {
        return (Units) (getClientServerObject(Y_UNITS));
    }

    /**
     * sets the y units to be plotted
     * @param v
     */
    public void setYUnits(Units v)
    {
        set(Y_UNITS, v);
    }

    /**
     * Get the Y-Axis to plot on where the name is human readable.
     * @return axis name
     */
    @StarBeanProperty(
            display = "Y-Axis",
            hint = "Y-axis on which the data is plotted.",
            editor = PlotAxisEditor.class
            )
    protected String getYAxisInput()
    {
        Axis axis = getYAxis();
        // When no axis is set, the editor shows its null-axis placeholder string.
        return axis != null ? axis.getPresentationName() : PlotAxisEditor.NULL_AXIS_STRING;
    }

    /**
     * Set the Y-Axis to plot on from its human readable name.
     * @param axisInput axis name
     */
    @Internal
    protected void setYAxisInput(String axisInput)
    {
        AxisManager axisManager = PlotAxisEditor.getAxisManager(this);
        // Without an axis manager the call is ignored and the current axis is kept.
        if (axisManager != null)
        {
            // The looked-up value replaces the current y axis.
            setYAxis(axisManager.hasObject(axisInput));
        }
    }

    /**
     * @return yAxis
     */
    protected Axis getYAxis()
    {
        return (Axis) getClientServerObject(Y_AXIS);
    }

    /**
     * sets the y axis to be plotted
     * @param theAxis axis
     */
    protected void setYAxis(Axis theAxis)
    {
        set(Y_AXIS, theAxis);
    }

    /**
     * gets the input derived data
     * @return input
     */
    @StarBeanProperty(
            display = "Input Data",
            hint = "Input derived data selection",
            editor = NodePropertyEditorSupport.class,
            readOnly = true
            )
    public DerivedData getInputData()
    {
        return (DerivedData) getClientServerObject("InputData"); //NON-NLS
    }

    /**
     * @return error
     */
    @StarBeanProperty(
            display = "Percentage RMS Variation",
            hint = "Percentage variation in the sum of RMS from the original signal",
            readOnly = true
            )
    public double getError()
    {
        // A percentage. It is read-only in the bean display, but setError still writes it.
        return getDouble("Error"); //NON-NLS
    }

    /**
     * sets the error
     * @param v
     */
    public void setError(double v)
    {
        set("Error", v); //NON-NLS
    }

    public MonitorData getSamples()
    {
        DerivedData inputData = getInputData();
        // Returns null when there is no input data. Otherwise the input data's samples are
        // returned.
        if (inputData == null)
            return null;
        return inputData.getSamples();
    }

    /**
     * Does nothing; calls to it have no effect.
     */
    @Deprecated
    public void notifyDerivedDataChanged(NeoProperty args)
    {

    }
}
