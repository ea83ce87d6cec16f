/*
 * Describes how one monitor series is plotted: the x and y monitors, y units, warning-badge flag
 * and an optional cyclic display are stored as client-server properties under the string keys at
 * the end and read back through the base getters. The y monitor serves as both the plotted monitor
 * and the data provider. When the cyclic display flag is set, a cyclic draw-data manager is added
 * to the children and journaled by its own getter path. It also keeps the set from counting as
 * empty and supplies the table rows in place of the base class.
 */
package star.base.report;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.TableModel;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.Axis;
import star.common.CollatedTableModel;
import star.common.PlotAxisEditor;
import star.common.Units;
import star.common.XYDataSet;
import star.common.graph.CyclicDrawDataManager;
import star.common.graph.TabularDrawData;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Defines attributes for the visualization of a Monitor plot.  Note that the plot may actually be
 * cyclic, in which case the plot contains the fixed-length average of the last cycle in addition
 * to the original full-cycle data.
 */
@StarBean(display = "Monitor", hint = "A monitor data set")
public class MonitorDataSet extends XYDataSet {

    /**
     * Required constructor.
     * @param key a key for the monitor data set
     */
    public MonitorDataSet(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Identifies a monitor data set in data transfer; getDataFlavor returns this single shared
     * instance.
     */
    public static final DataFlavor MONITOR_DATASET_FLAVOR = new DataFlavor(MonitorDataSet.class,
            "MonitorDataSet");

    @Override
    public DataFlavor getDataFlavor() {
        return MONITOR_DATASET_FLAVOR;
    }

    /**
     * @return the y-axis monitor that provides the data
     */
    @Override
    public ClientServerObject getDataProvider() {
        return getYMonitor();
    }

    /**
     * This and the next three deprecated methods have empty bodies, so calling them has no effect
     * and their arguments are ignored.
     */
    @Deprecated
    public void notifyClearData(NeoProperty args) {
    }

    @Deprecated
    public void notifyNewSamples(NeoProperty args) {
    }

    @Deprecated
    public void notifyReset(NeoProperty args) {
    }

    @Deprecated
    public void reset() {
    }

    @Override
    public boolean isIncreasingX() {
        // Without an x monitor, the x values are not treated as increasing.
        PlotableMonitor xMonitor = getXMonitor();
        if (xMonitor != null) {
            return xMonitor.isIncreasing();
        } else {
            return false;
        }
    }

    @Override
    public boolean getXDeltaQuantity() {
        // Gives true only when the x monitor is a report monitor whose report is a scalar report
        // with the DELTA quantity type; every other case, including no x monitor, gives false.
        PlotableMonitor xMonitor = (PlotableMonitor) getClientServerObject(X_AXIS_MONITOR);
        if (xMonitor != null && xMonitor instanceof ReportMonitor) {
            Report theReport = ((ReportMonitor) xMonitor).getReport();
            if (theReport instanceof ScalarReport) {
                return ((ScalarReport) theReport).getQuantityType() == Report.QuantityType.DELTA;
            }
        }
        return false;
    }

    @Override
    public boolean getYDeltaQuantity() {
        // Applies the same test as for x, this time to the y monitor.
        PlotableMonitor pMonitor = getMonitor();
        if (pMonitor instanceof ReportMonitor) {
            Report theReport = ((ReportMonitor) pMonitor).getReport();
            if (theReport instanceof ScalarReport) {
                return ((ScalarReport) theReport).getQuantityType() == Report.QuantityType.DELTA;
            }
        }
        return false;
    }

    @StarBeanProperty(display = "Monitor", hint = "The monitor from which this data set was created.",
            link = Y_AXIS_MONITOR, editor = NodePropertyEditorSupport.class, readOnly = true)
    public PlotableMonitor getMonitor() { return getYMonitor(); }

    /**
     * Gets the x-axis monitor.
     *
     * @return X-axis monitor.
     */
    protected PlotableMonitor getXMonitor() { return (PlotableMonitor) getClientServerObject(X_AXIS_MONITOR); }

    /**
     * Gets the y-axis monitor.
     *
     * @return Y-axis monitor.
     */
    protected PlotableMonitor getYMonitor() { return (PlotableMonitor) getClientServerObject(Y_AXIS_MONITOR); }    

    /**
     * Reads the flag from the CyclicDisplay property; it switches emptiness, children and the
     * table model to the cyclic path.
     */
    private boolean getCyclicDisplay() { return getBoolean(CYCLIC_DISPLAY_TAG); }
    
    public CyclicDrawDataManager getCyclicDrawDataManager() { return (CyclicDrawDataManager) getClientServerObject(CYCLIC_DRAW_DATA_MANAGER_TAG); }
    
    /**
     * Get the plot limit for this plot
     * @return The plotLimit that should be used for this plot.
     */
    protected int getPlotLimit() {
        // Needs a y monitor to be set, since the limit is read from it.
        return getMonitor().getPlotLimit();
    }

    @Override
    public String getXLabel() {
        // Combines the first header with the x units to form the label.
        return combineHeaderAndUnits(getHeader(0), getXUnits());
    }

    /**
     * Gets the y-axis units.
     *
     * @return Y-axis units.
     */
    @Override
    @StarBeanProperty(display = "Y-Units", hint = "Units of the plotted monitor values.")
    public Units getYUnits() { return (Units) getClientServerObject(Y_UNITS); }

    public void setYUnits(Units v) {
        set(Y_UNITS, v);
    }

    /**
     * These overrides only delegate to the base class; the annotations here expose the y-axis
     * input as an editable property and mark its setter internal.
     */
    @StarBeanProperty(display = "Y-Axis", hint = "Y-axis on which the data is plotted.",
            editor = PlotAxisEditor.class)
    @Override
    public String getYAxisInput() {
        return super.getYAxisInput();
    }

    @Internal
    @Override
    public void setYAxisInput(String axisInput) {
        super.setYAxisInput(axisInput);
    }

    @Override
    public Axis getYAxis() {
        return super.getYAxis();
    }

    @Override
    public void setYAxis(Axis theAxis) {
        super.setYAxis(theAxis);
    }

    @StarBeanProperty(display = "Show Warning Symbol", hint = "Badge the data points with a non-severe error by circumscribing the data point with a bigger circle.", expert = true)
    public boolean getDisplayNonfatalError() { return getBoolean(DISPLAY_NON_FATAL_ERROR); }

    public void setDisplayNonfatalError(boolean newValue) {
        set(DISPLAY_NON_FATAL_ERROR, newValue);
    }

    @Override
    public boolean isEmpty() {
        // With cyclic display on, the set never counts as empty, even when the base class reports
        // no data.
        return super.isEmpty() && !getCyclicDisplay();
    }

    @Override
    public Collection<Object> getChildren() {
        Collection<Object> keys = super.getChildren();
        if (getCyclicDisplay()) {
            // Adds the cyclic manager to the collection returned by the base class, so it appears
            // as an extra child only while cyclic display is on.
            keys.add(getCyclicDrawDataManager());
        }
        return keys;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // For the cyclic manager, the journal text is this set's symbol followed by
        // .getCyclicDrawDataManager(). Any other child gets the base class text, and the prefix
        // built here is dropped.
        String j = asJournalSymbol() + ".";
        if (child == getCyclicDrawDataManager()) {
            j += "getCyclicDrawDataManager()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    private Collection<TabularDrawData> getTabulatableDrawData() {
        Collection<TabularDrawData> tdd = new ArrayList<>();
        // An inactive manager contributes nothing, which leaves an empty collection.
        if (getCyclicDrawDataManager().getActive()) {
            tdd.addAll(getCyclicDrawDataManager().getDrawData());
        }
        return tdd;
    }

    @Override
    public TableModel getTableModel() {
        if (getCyclicDisplay()) {
            // Each draw data supplies its own table model, and the collated model combines them;
            // with an inactive manager there are none to combine.
            return new CollatedTableModel(getTabulatableDrawData().stream().map(TabularDrawData::getTableModel));
        }
        return super.getTableModel();
    }

    private static final String X_AXIS_MONITOR = "XAxisMonitor";
    private static final String Y_AXIS_MONITOR = "YAxisMonitor";
    private static final String Y_UNITS = "YUnits";
    private static final String DISPLAY_NON_FATAL_ERROR = "DisplayNonfatalError";
    private static final String CYCLIC_DISPLAY_TAG = "CyclicDisplay";
    private static final String CYCLIC_DRAW_DATA_MANAGER_TAG = "CyclicDrawDataManager";
}
