package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.TimeMonitorEditor;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Framework for signal postprocessing.
 */
@StarBean(display = "Monitor Derived Data", hint = "A data derived from a monitor")
public class MonitorDerivedData extends DerivedData {

    /**
     * Constructor
     * 
     * @param key the object key
     */
    public MonitorDerivedData(ClientServerObjectKey key) {
        // The key is passed unchanged to DerivedData.
        super(key);
    }

    /**
     * @return the monitor for the input signal
     */
    @StarBeanProperty(display = "Input Data 1", hint = "The monitor from which a signal is extracted",
            editor = TimeMonitorEditor.class)
    public PlotableMonitor getInputData() { return (PlotableMonitor) getClientServerObject(INPUT_DATA); }

    /**
     * @param monitor the monitor for the input signal
     */
    public void setInputData(PlotableMonitor monitor) { set(INPUT_DATA, monitor); }

    /**
     * Return the RMS of the input signal.
     *
     * @return the RMS of the signal
     */
    @StarBeanProperty(readOnly = true, display = "RMS Magnitude", hint = "Magnitude of the RMS value of the signal")
    public double getSignalRMS() { return getDouble(SIGNAL_RMS); }

    /**
     * Gets the input signal's RMS units
     * 
     * @return the RMS units.
     */
    @StarBeanProperty(display = "RMS Units", hint = "Units the RMS is specified in")
    public Units getSignalRMSUnits() { return (Units) getClientServerObject(SIGNAL_RMS_UNITS); }

    /**
     * Sets the RMS units and notifies listeners of the change.
     *
     * @param v  The RMS units.
     */
    public void setSignalRMSUnits(Units v) { set(SIGNAL_RMS_UNITS, v); firePropertyChange(SIGNAL_RMS_UNITS); }

    /**
     * Property keys. This class only reads SIGNAL_RMS and has no setter for it.
     */
    private static final String INPUT_DATA = "InputData";
    private static final String SIGNAL_RMS = "SignalRMS";
    /**
     * Used both as the stored property and as the name given to firePropertyChange, so listeners
     * see this key.
     */
    private static final String SIGNAL_RMS_UNITS = "SignalRMSUnits";

}
