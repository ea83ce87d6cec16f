package star.base.report;

import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.Part;
import star.common.TimeHistoryProbePartEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Time history taken from imported models at the positions of a probe part.
 */
@StarBean(display = "Probe Time History Imported Model Derived Data", hint = "A data derived from a imported model")
public class ProbeTimeHistoryImportedModelDerivedData extends MappedTimeHistoryImportedModelDerivedData {
    /**
     * Creates a new probe time-history data from imported models.
     *
     * @param key ClientServerObjectKey providing access to the data.
     */
    public ProbeTimeHistoryImportedModelDerivedData(final ClientServerObjectKey key) {
        super(key);
    }

    // Property definition.
    @Override
    @StarBeanProperty(
            display = "Part",
            hint = "A part which gives the positions at which to extract the field function",
            bulk = true,
            editor = TimeHistoryProbePartEditor.class)
    public Part getPart() {
        // The part is read through the inherited input part accessor.
        return getInputPart();
    }

    @Override
    public void setPart(final Part part) {
        set("Part", part);
    }

    /**
     * The updater is told about the bulk change first, so input is applied only on the last set.
     * Elements are cast to MultiImportedModelDerivedData, so any other type throws
     * ClassCastException. An empty list sets nothing.
     */
    public static void setPart(final Part part, final List<DerivedData> derivedDataList) {
        // First set the numBulkProperties so that set Input is called only the last time
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDataList, false, false);

        // Set the part of all the MultiDerivedDatas
        for (final DerivedData derivedData : derivedDataList) {
            ((MultiImportedModelDerivedData) derivedData).setPart(part);
        }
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
        String j = asJournalSymbol() + '.';
        // The returned string is always the parent's journal string for the child.
        j = super.journalChild(child);
        return j;
    }
}
