package star.base.report;

import java.util.Collection;
import java.util.logging.Logger;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoErrorManager;
import star.common.FieldFunction;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Base type for all analysis monitors.
 */
@StarBean(display = "AnalysisMonitor", hint = "Analysis Monitor")
public abstract class AnalysisMonitor extends FieldMonitor {
    private static final Logger logger = Logger.getLogger(AnalysisMonitor.class.getName());

    public AnalysisMonitor(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Export is not supported by analysis monitors; this does nothing.
     */
    @Override
    public void export(String fileName) {
    }

    /**
     * Returns how many values have been collected by this monitor.
     *
     * @return the number of samples collected
     */
    @StarBeanProperty(display = "Sample Count", hint = "Number of samples collected", readOnly = true)
    public int getSampleCount() {
        // This is the number of samples collected, which differs from the sliding window size.
        return getInt("SampleCount");
    }

    /**
     * Returns how many values are being stored in this monitor.
     *
     * @return Returns how many values are being stored in this monitor
     */
    public int getSampleWindowSize() {
        return getSlidingWindowOption().getSampleWindowSize();
    }

    /**
     * Specifies how many values are being stored in this monitor.
     *
     * @param size Specifies how many values are being stored in this monitor
     */
    public void setSampleWindowSize(int size) {
        getSlidingWindowOption().setSampleWindowSize(size);
    }

    /**
     * Checks whether this monitor has sliding window enabled or disabled.
     *
     * @return True if the sliding window is enabled; otherwise, false.
     */
    @StarBeanProperty(display = "Enable Sliding Sample Window", hint = "Keep only the most recent N samples")
    public boolean getSlidingWindow() {
        return getBoolean("SlidingWindow");
    }

    /**
     * Activates or deactivates sliding window of this monitor.
     *
     * @param enabled True to enable the sliding window; false to disable.
     */
    public void setSlidingWindow(boolean enabled) {
        set("SlidingWindow", enabled);
    }

    /**
     * Checks if the monitor has not collected any scalar data.
     * <br>
     * A concrete subclass may override this method and return false if the
     * monitor does not handle scalar data.
     *
     * @return True if the monitor has not collected any data; otherwise, false.
     */
    @Override
    public boolean isEmpty() {
        // With the sliding window enabled the monitor never reports itself empty. Otherwise the
        // base class decides.
        return !getSlidingWindow() && super.isEmpty();
    }

    /**
     * Gets a SlidingWindowOption.
     *
     * @return the SlidingWindowOption
     */
    public SlidingWindowOption getSlidingWindowOption() {
        return (SlidingWindowOption) getClientServerObject("SlidingWindowOption");
    }

    /**
     * Get the children of the object
     */
    @Override
    public Collection<Object> getChildren() {
        Collection<Object> objects = super.getChildren();

        // The sliding window option is listed as a child only while the window is enabled.
        if (getSlidingWindow()) {
            objects.add(getSlidingWindowOption());
        }

        return objects;
    }

    /**
     * Gets the AnalysisName property which is the name of a generated field function.
     *
     * @return the name of a generated field function.
     */
    @StarBeanProperty(display = "Title", hint = "The generated field function name.", readOnly = true)
    public String getAnalysisName() {
        return getString("AnalysisName");
    }

    public void setAnalysisName(String analysisName) {
        set("AnalysisName", analysisName);
        firePropertyChange("AnalysisName");
    }

    /**
     * @return The first acceptable solution time
     */
    @Deprecated
    public double getCollectionStart() {
        // Only selection 3 is handled, through the DeltaTime update frequency. Any other mode
        // throws.
        if (getStarUpdate().getUpdateModeOption().getSelected() == 3) {
            return getStarUpdate().getDeltaTimeUpdateFrequency().getStartTimeValue();
        }
        throw new IllegalArgumentException("Using a deprecated function expecting the 'DeltaTime' update mode." +
                System.getProperty("line.separator"));
    }

    @Deprecated
    public void setCollectionStart(double newStart) {
        // Same rule as the getter: any selection other than 3 throws without changing anything.
        if (getStarUpdate().getUpdateModeOption().getSelected() == 3) {
            getStarUpdate().getDeltaTimeUpdateFrequency().setStartTimeValue(newStart);
            return;
        }
        throw new IllegalArgumentException("Using a deprecated function expecting the 'DeltaTime' update mode." +
                System.getProperty("line.separator"));
    }

    /**
     * @return The time to start collecting data
     * @deprecated this property has been renamed
     */
    @Deprecated
    public double getStartCollectionTime() {
        return getCollectionStart();
    }

    /**
     * @param startTime The time to start collecting data
     * @deprecated this property has been renamed
     */
    @Deprecated
    public void setStartCollectionTime(double startTime) {
        setCollectionStart(startTime);
    }

    /**
     * @return True if enable stop specifications
     */
    @Deprecated
    public boolean getEnableStopSpecification() {
        // Each selection reads the stop flag from its matching update frequency. Selections other
        // than 1 to 3 throw.
        switch (getStarUpdate().getUpdateModeOption().getSelected()) {
            case 1:
                return getStarUpdate().getIterationUpdateFrequency().getStopEnabled();
            case 2:
                return getStarUpdate().getTimeStepUpdateFrequency().getStopEnabled();
            case 3:
                return getStarUpdate().getDeltaTimeUpdateFrequency().getStopEnabled();
            default:
                throw new IllegalArgumentException("Using a deprecated function with an unexpected update mode." +
                        System.getProperty("line.separator"));
        }
    }

    /**
     * @param enableUpper Set true to enable stop specifications
     */
    @Deprecated
    public void setEnableStopSpecification(boolean enableUpper) {
        // All three frequencies are written whatever the current mode is, so the flag is already
        // set if the mode changes later.
        getStarUpdate().getIterationUpdateFrequency().setStopEnabled(enableUpper);
        getStarUpdate().getTimeStepUpdateFrequency().setStopEnabled(enableUpper);
        getStarUpdate().getDeltaTimeUpdateFrequency().setStopEnabled(enableUpper);
    }

    /**
     * @return The Stop Specification Option
     */
    @Deprecated
    public StopSpecificationOption getStopSpecificationOption() {
        // A new wrapper is built on each call.
        return new StopSpecificationOption(this);
    }

    protected abstract void fireFFPropertyChange(int no);

    @Override
    protected void setFieldFunction(int no, FieldFunction v) {
        // Confirmation is asked only once samples exist. If it is declined, the field function is
        // left unchanged and nothing is logged.
        final boolean sampleCollected = getSampleCount() > 0;
        final boolean doSetFF = !sampleCollected || confirmSetFieldFunction();

        if (doSetFF) {
            super.setFieldFunction(no, v);
            fireFFPropertyChange(no);
            String infoString = "Field function changed.";
            if (sampleCollected) {
                infoString += " Previously collected data was discarded.";
            }
            logger.log(NeoErrorManager.INFO, infoString);
        }
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Starts from the bare symbol; for any child other than the sliding window option it is
        // replaced by the base result.
        String j = asJournalSymbol();

        if (child == getSlidingWindowOption()) {
            j += ".getSlidingWindowOption()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }
}
