package star.base.report;

import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.Part;
import star.common.PointPartEditor;
import star.common.Representation;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Data derived from an imported model at a point part, with a read-only RMS magnitude and settable
 * units.
 */
@StarBean(display = "Point Imported Model Derived Data", hint = "A data derived from a imported model at a point")
public class PointImportedModelDerivedData extends ImportedModelDerivedData {
    /**
     * Creates a new Point Imported Model DerivedData object.
     *
     * @param key the ClientServerObjectKey that identifies this client server object
     */
    public PointImportedModelDerivedData(final ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(
            display = "Point Part 1",
            hint = "A part which gives the position at which to extract the field function",
            bulk = true,
            editor = PointPartEditor.class)
    public Part getPart() {
        // The part is read through the inherited input part accessor.
        return getInputPart();
    }

    /**
     * Sets a single object; for a batch use the static overload so input is applied only once.
     */
    public void setPart(final Part part) {
        set("Part", part);
    }

    /**
     * The updater must be told about the bulk change before the loop, so input is applied only on
     * the last set. Every element is cast to PointImportedModelDerivedData, and any other type
     * throws ClassCastException. An empty list sets nothing.
     */
    public static void setPart(final Part part, final List<DerivedData> derivedDataList) {
        // First set the numBulkProperties so that set Input is called only the last time
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDataList, false, false);

        // Set the part of all the DerivedDatas
        for (final DerivedData derivedData : derivedDataList) {
            ((PointImportedModelDerivedData) derivedData).setPart(part);
        }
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

    public void setSignalRMSUnits(final Units units) {
        set("SignalRMSUnits", units);
        firePropertyChange("SignalRMSUnits");
    }

    // Property definition.
    @Override
    @StarBeanProperty(
            expert = false,
            display = "Representation",
            hint = "Finite Volume or Solution representation")
    public Representation getRepresentation() {
        // Overridden only to show Representation as a non-expert property.
        return super.getRepresentation();
    }

    // Journaling (ClientServerObject override).
    /**
     * ClientServerObjects override this to define how their child objects are journaled.
     *
     * @param child
     * @return a journal string used to get access to the specified child.
     */
    @Override
    public String journalChild(final ClientServerObject child) {
        // The part is journaled as getPart() on this object; other children go to the parent.
        String j = asJournalSymbol();
        if (child == getPart()) {
            j = j + ".getPart()";
        }
        else {
            j = super.journalChild(child);
        }
        return j;
    }
}
