/*
 * Base for monitors whose samples can be plotted against another monitor on the x axis. A sample
 * request sends this monitor to the server under a named command and turns the returned x and y
 * vectors into MonitorData. When the x monitor is not the iteration monitor, the returned x values
 * are converted through that monitor's interpolation. Normalization lives in two children, an
 * option and a type, and the option's selection decides whether the type is listed as a child and
 * whether the monitor counts as empty.
 */
package star.base.report;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.UserException;
import star.common.EnumeratedOptionInput;
import star.common.MonitorNormalizeOption;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "PlotableMonitor", hint = "A plotable monitor")
public abstract class PlotableMonitor extends Monitor {
    // Data member definition.
    private static final String NORMALIZE_OPTION_KEY = "NormalizeOption";
    private static final String AUTO_NORMALIZE_INDEX   = "AutoNormalizeIndex";
    private static final String PLOT_LIMIT = "PlotLimit";
    private static final String TIME_DATA_OFFSET = "TimeDataOffset";
    private static final String START_ITERATION = "StartIteration";

    @Internal
    public static final String X_AXIS_DATA = "XAxisData";

    @Internal
    public static final String Y_AXIS_DATA = "YAxisData";

    /**
     * Data flavor that identifies this monitor type in AWT data transfers such as drag and drop.
     */
    public static final DataFlavor PLOTABLE_MONITOR_FLAVOR = new DataFlavor(PlotableMonitor.class, "PlotableMonitor");

    protected PlotableMonitor(final ClientServerObjectKey key) {
        super(key);
    }

    public MonitorNormalizeOption getNormalizeOption() {
        return (MonitorNormalizeOption) getClientServerObject(NORMALIZE_OPTION_KEY);
    }

    public MonitorNormalizationType getNormalizationType() {
        return (MonitorNormalizationType) getClientServerObject("NormalizeFactor");
    }

    /**
     * Any type other than the off type counts as normalized; a null type also counts, since
     * instanceof is false for null.
     */
    public boolean isNormalized() {
        return !(getNormalizationType() instanceof MonitorNormalizationOffType);
    }

    /**
     * @return The name of the currently selected trigger
     */
    @Deprecated
    public String getXAxisName() {
        // Only monitors with an update trigger can name their x axis; a missing trigger or a mode
        // outside 1 to 5 falls through to the fixed text.
        if( this.hasStarUpdate() ) {
            // Selected update mode: 1 iteration, 2/3 time, 4 expression, 5 event
            switch(getStarUpdate().getUpdateModeOption().getSelected()){
                case 1:
                    return getMonitorManager().getIterationMonitor().getPresentationName();
                // Both time modes map to the physical time monitor, as they do in isTimeBased.
                case 2:
                case 3:
                    return getMonitorManager().getPhysicalTimeMonitor().getPresentationName();
                case 4:
                    return getStarUpdate().getTriggerExpression().getPresentationName();
                case 5:
                    return getStarUpdate().getEventUpdateFrequency().getUpdateEvent().getPresentationName();
            }
        }
        return "Unknown Trigger";
    }

    public int getAutoNormalizeIndex() { return getInt(AUTO_NORMALIZE_INDEX); }

    public void setAutoNormalizeIndex(final int newValue) { set(AUTO_NORMALIZE_INDEX,newValue); }

    // Property definition.
    @StarBeanProperty(
            display = "Normalization Option",
            hint = "Normalization option used",
            link = "NormalizeOption",
            index = 4)
    public EnumeratedOptionInput getSelectedMonitorNormalizeOption() {
        return getNormalizeOption().getSelectedInput();
    }

    public void setSelectedMonitorNormalizeOption(final EnumeratedOptionInput newValue) {
        getNormalizeOption().setSelectedInput(newValue);
        firePropertyChange("SelectedMonitorNormalizeOption");
    }

    @StarBeanProperty(
            display = "Maximum Plot Samples",
            hint = "Maximum number of samples to plot",
            index = 5)
    @StarBeanBounded(min = 1)
    public int getPlotLimit() {
        return getInt(PLOT_LIMIT);
    }

    public void setPlotLimit(final int newValue) {
        // Values below 1 throw a localized UserException before anything is stored, which matches
        // the bean bound min = 1.
        if (newValue < 1) {
            throw new UserException(INVALID_LIMIT);
        }
        set(PLOT_LIMIT, newValue);
    }

    @Internal
    public int getTimeDataOffset() {
        return getInt(TIME_DATA_OFFSET);
    }

    //Offset to the time data exactly right now, accounts for if this was
    //a continuation of the prior run not to show the whole prior.
    @Internal
    public int getStartIteration() {
        return getInt(START_ITERATION);
    }

    // Data access and modification methods.
    @StarField("Limit must be >= 1")
    private static final String INVALID_LIMIT = Localizer.getField("INVALID_LIMIT");

    // Time based when the selected update mode is 2 or 3 (time)
    protected boolean isTimeBased() {
        // Modes 2 and 3 both count here, matching getXAxisName.
        return hasStarUpdate() && (getStarUpdate().getUpdateModeOption().getSelected() == 2
                || getStarUpdate().getUpdateModeOption().getSelected() == 3);
    }

    /**
     * @return a MonitorData that lists all the samples
     * @deprecated Use the <i>getAllSamples(PlotableMonitor)</i> form
     */
    @Deprecated
    public MonitorData getAllSamples() {
        // Picks the x monitor from the update mode: physical time when time based, otherwise the
        // iteration monitor.
        if (this.isTimeBased()) 
            return this.getAllSamples(getSimulation().getMonitorManager().getPhysicalTimeMonitor());
        else 
            return this.getAllSamples(getSimulation().getMonitorManager().getIterationMonitor());
    }
    
    public MonitorData getAllSamples(final PlotableMonitor xMonitor) {
        // A null x monitor falls back to the iteration monitor and recurses with it; the assert is
        // checked only when assertions are enabled.
        if( null == xMonitor ) {
            IterationMonitor iMonitor = getSimulation().getMonitorManager().getIterationMonitor();
            assert(null != iMonitor);
            return this.getAllSamples(iMonitor);
        }
        else {
            final NeoProperty args = new NeoProperty();
            args.put("Monitor", this);
            final NeoProperty response = execute("GetAllMonitorSamples", args);
            return( this.buildMonitorData(xMonitor, response) );
        }
    }

    public double[] getAllYValues() {
        // Always samples against the iteration monitor, so the y values come straight from the
        // server response with no conversion.
        MonitorData theData =  this.getAllSamples(this.getSimulation().getMonitorManager().getIterationMonitor());
        return (theData.getYValues());
    }

    /**
     * @return a MonitorData that lists just the plotted
     * samples. Note that this could be for a time history or all samples.
     * @deprecated     Use getPlotSamples(PlotableMonitor)
     */
    @Deprecated
    public MonitorData getPlotSamples() {
        if(this.isTimeBased())
            return this.getPlotSamples(this.getSimulation().getMonitorManager().getPhysicalTimeMonitor());
        else 
            return this.getPlotSamples(getSimulation().getMonitorManager().getIterationMonitor());
    }
    
    /**
     * Same fallback and conversion as getAllSamples(PlotableMonitor); only the server command
     * differs, and it returns the plotted samples instead of every sample.
     */
    public MonitorData getPlotSamples(final PlotableMonitor xMonitor) {
        if( null == xMonitor ) {
            IterationMonitor iMonitor = getSimulation().getMonitorManager().getIterationMonitor();
            assert(null != iMonitor);
            return this.getPlotSamples(iMonitor);
        }
        else { 
            final NeoProperty args = new NeoProperty();
            args.put("Monitor", this);
            final NeoProperty response = execute("GetMonitorPlotSamples", args);
            return( this.buildMonitorData(xMonitor, response) );
        }
    }

    // Return the y values of the plotted monitor data.
    public double[] getPlotYValues() {
        MonitorData theData =  this.getPlotSamples(this.getSimulation().getMonitorManager().getIterationMonitor());
        return (theData.getYValues());
    }

    private MonitorData buildMonitorData(final PlotableMonitor xMonitor, final NeoProperty response) {
        // With the iteration monitor as x, the server response already pairs x with y and is
        // wrapped unchanged.
        if( xMonitor == this.getSimulation().getMonitorManager().getIterationMonitor() ) {
            return new MonitorData(response);
        }
        else {
            final Vector<Double> iterations = (Vector<Double>)response.getVector(X_AXIS_DATA);
            // The x monitor converts the server's x values into its own values; an x value it
            // returns no entry for is dropped, together with its y.
            final TreeMap<Double, Double> xConvert = xMonitor.getInterpolatedYValues(iterations);
            final Vector<Double> mValues = (Vector<Double>)response.getVector(Y_AXIS_DATA);
            final Vector<Double> xValues = new Vector<Double>();
            final Vector<Double> yValues = new Vector<Double>();
            int theVal,lastID = 0;
            // TreeMap iteration runs in ascending key order, so the output is sorted by the
            // original x value. Example: x [1,2,3], y [a,b,c] and converted {1→0.1, 3→0.3} give x
            // [0.1,0.3] and y [a,c].
            final Iterator<Map.Entry<Double, Double> > convertIter = xConvert.entrySet().iterator();
            while (convertIter.hasNext()) {
                final Map.Entry<Double, Double> theEntry = convertIter.next();
                xValues.add(theEntry.getValue());
                // indexOf finds the first match, so when an x value repeats, the y of its first
                // sample is used; repeated keys also collapse into one map entry.
                theVal = iterations.indexOf(theEntry.getKey());
                yValues.add(mValues.get(theVal));
                lastID = theVal;
            }
            // A new property with the same two keys lets MonitorData read the converted data the
            // way it reads a server response.
            final NeoProperty theData = new NeoProperty();
            theData.put(X_AXIS_DATA,xValues);
            theData.put(Y_AXIS_DATA,yValues);
            return new MonitorData(theData);
        }
    }

    @Override
    public void export(final String fileName) {
        final Vector<PlotableMonitor> monitors = new Vector<PlotableMonitor>();
        monitors.add(this);

        final NeoProperty args = new NeoProperty();
        // Exports only this monitor through the aligned multi-monitor export command with a comma
        // delimiter, then journals the call with just the file name.
        NeoCommandHelper.addClientServerObjectsTo(args, "PlotableMonitors", monitors);
        args.put("MonitorManager", this.getMonitorManager());
        args.put("Delimiter", ",");
        args.put("FileName", fileName);
        this.execute("AlignedMonitorsExport", args);

        final NeoJournableArgument[] argsArray = {
                new NeoStringArg(fileName)
        };

        this.methodToJournal("export", argsArray);
    }

    // Journaling (clientServerObject overrides).
    @Override
    public String journalChild(final ClientServerObject child) {
        String j;
        if (child == getNormalizeOption()) {
            j = asJournalSymbol() + '.';
            j = j + "getNormalizeOption()";
        }
        else if (child == getNormalizationType()) {
            j = asJournalSymbol() + '.';
            j = j + "getNormalizationType()";
            // Only the normalization type's journal text is passed through the child's
            // getTypeCast; the option's text is used as is.
            j = child.getTypeCast(j);
        }
        else {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public boolean isEmpty() {
        // Selection 0 of the normalize option means no normalization child, and only then can the
        // monitor be empty, provided the base class also says so.
        return getNormalizeOption().getSelected() == 0 && super.isEmpty();
    }

    @Override
    public Collection<Object> getChildren() {
        // The normalization type is added only while the option selection is nonzero, which
        // matches isEmpty; it is added into the collection the base returns, so that collection
        // must accept additions.
        Collection<Object> objects = super.getChildren();

        if((getNormalizeOption().getSelected()!=0)) {
            objects.add(getNormalizationType());
        }
        return objects;
    }

    // Plotting specific methods.
    public boolean isIncreasing() { return false; }
    
    /**
     * Sends this monitor and the x values to the server, which returns parallel vectors of indexes
     * into those x values and of converted values. Each pair becomes a map entry keyed by the x
     * value at that index. Example: x [5,6,7], ids [0,2] and values [0.5,0.7] give {5→0.5, 7→0.7}.
     */
    public TreeMap<Double,Double> getInterpolatedYValues(final Vector<Double> iterations) {
        final NeoProperty args = new NeoProperty();
        args.put("Monitor", this);
        args.put("Iterations", iterations);

        final NeoProperty response = this.execute("PlotableMonitorInterpolate", args);
        final Vector<Integer> convertIds = (Vector<Integer>)response.getVector("ConvertIds");
        final Vector<Double> convertValues = (Vector<Double>)response.getVector("ConvertValues");
        final TreeMap<Double,Double> convertData = new TreeMap<Double,Double>();
        final Iterator<Integer>   idIterator = convertIds.iterator();
        final Iterator<Double> valueIterator = convertValues.iterator();
        Integer   theID;
        Double theValue;
        // Pairing stops at the shorter of the two vectors, and a repeated x value keeps the last
        // converted value.
        while (valueIterator.hasNext() && idIterator.hasNext()) {
            theID = idIterator.next();
            theValue = valueIterator.next();
            convertData.put(iterations.get(theID),theValue);
        }
        return convertData;
    }
}
