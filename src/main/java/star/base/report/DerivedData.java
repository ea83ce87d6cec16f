/*
 * Client-side view of a server-held series of x/y samples, offered as a two-column table for
 * display and CSV export. getSamples asks the server for data through "LoadDerivedDataSamples"
 * only when the server's DataTimeStamp is newer than the stamp cached here. It keeps the response
 * as a DerivedMonitorData and copies its arrays and error into the local fields through
 * loadXYData, and the row accessors read those fields. Update notifications go to
 * DerivedDataUpdater, either at once or queued while the simulation iterates. Construction first
 * registers an interrupt observer and then calls initialize, which runs doInitialize once.
 */
package star.base.report;

import java.io.File;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.common.SimulationObject;
import star.common.TableDataExport;
import star.common.Units;
import star.common.graph.StarTableModel;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Derived Data", hint = "A Derived Data")
public abstract class DerivedData extends SimulationObject
        implements Comparable, StarTableModel, TableDataExport {
    /**
     * Guards initialize so doInitialize runs at most once per instance; volatile makes a write to
     * the flag visible to other threads.
     */
    protected volatile boolean initialized = false;
    /**
     * Result of the last server load, returned by getSamples; null until the first load.
     */
    private DerivedMonitorData _derivedMonitorData = null;
    private InterruptObserver _interruptObserver = new InterruptObserver();
    /**
     * -1 means nothing has been loaded yet; otherwise it holds the server DataTimeStamp read just
     * after the last load.
     */
    private long _dataTimeStamp = -1;
    private double[] xdata = null;
    private double[] ydata = null;
    /**
     * Number of valid rows in xdata/ydata; getRowCount and the index checks use this, not the
     * array lengths.
     */
    private int length = 0;
    private double error = 0;

    /**
     * The interrupt observer is attached only when the simulation has a process node; initialize
     * then loads samples by default, so a constructed object already holds data.
     */
    public DerivedData(ClientServerObjectKey key) {
        super(key);

        SimulationProcessNode node =
                SimulationProcessNodeManager.getSingleton().getSimulationNode(getSimulation());
        if (node != null) {
            SimulationProcessObject spo = node.getSimulationProcessObject();
            spo.getProgressPresenter().getInterruptedObservable().addObserver(_interruptObserver);
        }

        initialize();
    }

    /**
     * Package-private, so only classes in this package can override it; here it reports no bulk
     * properties.
     */
    boolean hasBulkProperties() {
        return false;
    }

    @StarBeanProperty(display = "Update Active", hint = "Is the update for this object active", bulk = true)
    public boolean getUpdateActive() {
        return getBoolean("UpdateActive");
    }

    public void setUpdateActive(boolean value) {
        set("UpdateActive", value);
    }

    /**
     * Sets all UpdateActive properties to the named value
     */
    public static void setUpdateActive(boolean updateActive, List<DerivedData> derivedDataList) {
        // The updater is given the whole list before any single set is made, so it learns of the
        // batch ahead of the individual property changes.
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDataList, true, updateActive);
        for (DerivedData derivedData : derivedDataList)
            derivedData.setUpdateActive(updateActive);
    }

    @StarBeanProperty(display = "Need Delayed Update", hint = "Is this Object up to date", hidden = true)
    public boolean getDelayedUpdateRequired() {
        return getBoolean("DelayedUpdateRequired");
    }

    public void setDelayedUpdateRequired(boolean value) {
        set("DelayedUpdateRequired", value);
    }

    @StarBeanProperty(display = "X Units", hint = "X Units the quantity is specified in", link = "XUnits", readOnly = true)
    public Units getXUnits() {
        return getDerivedDataStorage().getXUnits();
    }

    @StarBeanProperty(display = "Y Units", hint = "Y Units the quantity is specified in", link = "YUnits", readOnly = true)
    public Units getYUnits() {
        return getDerivedDataStorage().getYUnits();
    }

    /**
     * Checks the monitor, table, imported and derived groups of the DataSetFunction in that order,
     * and the first group that contains this object wins; an object in none of them falls back to
     * the inherited parent.
     */
    @Override
    public <T extends ClientServerObject> T getParent() {
        if (getDataSetFunction().getMonitorDerivedDataGroup().has(this))
            return (T) getDataSetFunction().getMonitorDerivedDataGroup();
        if (getDataSetFunction().getTableDerivedDataGroup().has(this))
            return (T) getDataSetFunction().getTableDerivedDataGroup();
        if (getDataSetFunction().getImportedDerivedDataGroup().has(this))
            return (T) getDataSetFunction().getImportedDerivedDataGroup();
        if (getDataSetFunction().getDerivedDerivedDataGroup().has(this))
            return (T) getDataSetFunction().getDerivedDerivedDataGroup();
        return super.getParent();
    }

    /**
     * Reads the "Parent" property directly rather than going through the getParent override above.
     */
    public DerivedDataManager getDerivedDataManager() {
        return (DerivedDataManager) getClientServerObject("Parent");
    }

    @StarBeanProperty(display = "Unique Name", hint = "A unique name associated with each derived data", readOnly = true)
    public String getDerivedDataName() {
        return getString("DerivedDataName");
    }

    public DataSetFunction getDataSetFunction() {
        return (DataSetFunction) getClientServerObject("DataSetFunction");
    }

    public DerivedDataStorage getDerivedDataStorage() {
        return (DerivedDataStorage) getClientServerObject("DerivedDataStorage");
    }

    public boolean getNeedToReconstructMetadata() {
        return getBoolean("NeedToReconstructMetadata");
    }

    /**
     * Signature for a server notification; args is ignored and both variants fire the changed
     * observable.
     */
    public void notifyChildrenChanged(NeoProperty args) {
        notifyChildrenChanged();
    }

    public void notifyChildrenChanged() {
        getChangedObservable().notifyObservers();
    }

    public void setReconstructMetadataTrigger(int trigger) {
        set("ReconstructMetadataTrigger", trigger);
    }

    public int getDomain() {
        return getDerivedDataStorage().getDomain();
    }

    /**
     * No-op at this level.
     */
    public void remove() {
    }

    /**
     * The default initialization fills the sample cache, which may involve a server round trip.
     */
    protected void doInitialize() {
        getSamples();
    }

    /**
     * Final, so subclasses change doInitialize and not the guard; the flag is set before the call,
     * so a reentrant initialize returns at once.
     */
    public final void initialize() {
        if (initialized)
            return;

        initialized = true;
        doInitialize();
    }

    @StarField("Invalid data set values")
    protected String INVALID_DATA = Localizer.getField("INVALID_DATA");

    /**
     * Validation comes before any assignment, so rejected input leaves the previous arrays in
     * place; the arrays are stored by reference, and equal lengths of 3 give length 3.
     */
    public void loadXYData(double[] x, double[] y, double error) throws Exception {
        validateData(x, y);
        xdata = x;
        ydata = y;
        length = x.length;
        this.error = error;
    }

    /**
     * Throws when either array is null or the lengths differ; two empty arrays pass and give zero
     * rows.
     */
    private void validateData(double[] x, double[] y) throws Exception {
        if (x == null
                || y == null
                || y.length != x.length)
            throw new UserException(INVALID_DATA);
    }

    /**
     * Does nothing before any load; if the arrays are longer than length, for example 10 entries
     * with length 6, it copies the first 6 into new arrays.
     */
    public void pack() {
        if (xdata == null)
            return;

        if (xdata.length != length) {
            double[] tmpx = new double[length];
            double[] tmpy = new double[length];
            System.arraycopy(xdata, 0, tmpx, 0, length);
            System.arraycopy(ydata, 0, tmpy, 0, length);
            xdata = tmpx;
            ydata = tmpy;
        }
    }

    public int getLength() {
        return length;
    }

    public double getError() {
        return error;
    }

    /**
     * Column 0 gives the x label and every other index gives the y label.
     */
    @Override
    public String getColumnName(int column) {
        if (column == 0)
            return getXLabel();
        else
            return getYLabel();
    }

    /**
     * Goes through getSamples, so it may reload from the server, and it returns the monitor data's
     * arrays rather than the local fields.
     */
    public double[] getXValues() {
        DerivedMonitorData dmd = getSamples();
        return dmd != null ? dmd.getXValues() : null;
    }

    public double[] getYValues() {
        DerivedMonitorData dmd = getSamples();
        return dmd != null ? dmd.getYValues() : null;
    }

    /**
     * The axis name followed by the units' string form in parentheses.
     */
    public String getXLabel() {
        return getDerivedDataStorage().getXAxisName() + " (" + getDerivedDataStorage().getXUnits() + ")";
    }

    public String getYLabel() {
        return getDerivedDataStorage().getYAxisName() + " (" + getDerivedDataStorage().getYUnits() + ")";
    }

    /**
     * False when no samples could be obtained.
     */
    public boolean isValid() {
        DerivedMonitorData dmd = getSamples();
        return dmd != null ? dmd.isValid() : false;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getRowCount() {
        // Uses the cached length without calling getSamples, so it reflects only the last load.
        return getLength();
    }

    public Double getXValue(int index) {
        // Valid indices are 0 to length-1; any other index gives null instead of an exception.
        if (index < 0 || index >= length)
            return null;

        return new Double(xdata[index]);
    }

    public Double getYValue(int index) {
        if (index < 0 || index >= length)
            return null;

        return new Double(ydata[index]);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Even columns give x and odd columns give y; a row out of range gives null.
        if (column % 2 == 0)
            return getXValue(row);

        return getYValue(row);
    }

    @Override
    public void export(File f, String delim) {
        getSimulation().getDerivedDataManager().writeCSVDerivedData(this, f, delim);
    }

    public void export(File f) {
        getSimulation().getDerivedDataManager().writeCSVDerivedData(this, f);
    }

    @Override
    @Internal
    public boolean exportToClientFileSystem() {
        return true;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        return super.journalChild(child);
    }

    @Override
    public int compareTo(Object anotherObject) {
        // Orders objects by their string forms.
        return toString().compareTo(anotherObject.toString());
    }

    /**
     * Server hook that refreshes the cache if the data stamp has advanced.
     */
    public void notifyGetSamples(NeoProperty args) {
        getSamples();
    }

    private boolean isIterating() {
        return getSimulation().getSimulationIterator().isIterating();
    }

    public void notifyUpdateSamples(NeoProperty args) {
        // While the solver iterates, the update is queued on DerivedDataUpdater rather than run at
        // once.
        if (!isIterating()) {
            DerivedDataUpdater.getSingleton().updateSamplesDerivedData(this);
        } else {
            DerivedDataUpdater.getSingleton().queUpdateSamplesDerivedData(this);
        }
    }

    /**
     * Same routing as notifyUpdateSamples, but for output updates.
     */
    public void notifyUpdateOutput(NeoProperty args) {
        if (!isIterating()) {
            DerivedDataUpdater.getSingleton().updateOutputDerivedData(this);
        } else {
            DerivedDataUpdater.getSingleton().queUpdateOutputDerivedData(this);
        }
    }

    private long getDataTimeStamp() {
        return getLong("DataTimeStamp");
    }

    public DerivedMonitorData getSamples() {
        // Reload only when the server-side data is newer than the cached copy
        if (_dataTimeStamp == -1 || _dataTimeStamp < getDataTimeStamp()) {
            NeoProperty args = new NeoProperty();
            args.put("DerivedData", this);

            NeoProperty response = execute("LoadDerivedDataSamples", args);
            _derivedMonitorData = new DerivedMonitorData(response);

            // A validation failure is reported to NeoErrorManager, but the new monitor data is
            // kept and the stamp still advances, so that data is not requested again until the
            // server stamp changes.
            try {
                loadXYData(_derivedMonitorData.getXValues(), _derivedMonitorData.getYValues(),
                        _derivedMonitorData.getError());
            } catch (Exception e) {
                NeoErrorManager.getSingleton().notify(e);
            }

            // The stamp is read after the load and not before.
            _dataTimeStamp = getDataTimeStamp();
        }

        return _derivedMonitorData;
    }

    /**
     * Looks up the simulation's process node on each notification and interrupts its task
     * manager's task; it does nothing if there is no node.
     */
    private class InterruptObserver extends NeoObserver {
        @Override
        public void update(NeoSubject source, Object message) {
            SimulationProcessNode node =
                    SimulationProcessNodeManager.getSingleton().getSimulationNode(DerivedData.this.getSimulation());
            if (node != null) {
                SimulationProcessObject spo = node.getSimulationProcessObject();
                spo.getSimulation().getTaskManager().interruptTask();
            }
        }
    }

    /**
     * A change to the delayed-update flag fires the changed observable so observers refresh.
     */
    public void notifyDelayedUpdateRequiredChanged(NeoProperty args) {
        getChangedObservable().notifyObservers();
    }
}
