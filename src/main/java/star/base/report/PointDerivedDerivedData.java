/*
 * Derived data computed at a point from another derived data. It exposes the input derived data, a
 * read-only RMS magnitude and the units that magnitude is shown in, and reads each of them from a
 * stored property by key.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.PointDerivedDataEditor;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Point Derived Derived Data", hint = "A data derived from a derived data")
public class PointDerivedDerivedData extends DerivedDerivedData {
    /**
     * Creates a new Point Derived DerivedData object.
     *
     * @param key the ClientServerObjectKey that identifies this client server object
     */
    public PointDerivedDerivedData(final ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(
            display = "Input Data",
            hint = "The spectra from which this derived data was created",
            editor = PointDerivedDataEditor.class)
    public DerivedData getInputData() {
        return (DerivedData) getClientServerObject("InputData");
    }

    @StarBeanProperty(
            readOnly = true,
            display = "RMS Magnitude",
            hint = "Magnitude of the RMS value of the signal")
    public double getSignalRMS() {
        return getDouble("SignalRMS");
    }

    @StarBeanProperty(
            display = "RMS Units",
            hint = "Units the RMS is specified in")
    public Units getSignalRMSUnits() {
        return ((Units) getClientServerObject("SignalRMSUnits"));
    }

    /**
     * Stores the new units and fires a change for the units property; the stored RMS magnitude is
     * not recomputed here.
     */
    public void setSignalRMSUnits(final Units units) {
        set("SignalRMSUnits", units);
        firePropertyChange("SignalRMSUnits");
    }
}
