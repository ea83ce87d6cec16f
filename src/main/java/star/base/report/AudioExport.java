/*
 * Holds audio export settings: a normalisation type enum property and an AudioExportNormalisation
 * child. Setting the type notifies observers. The deprecated int accessors convert through the
 * enum's integer value, so the int and enum forms stay interchangeable.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.NormalisationType;

@StarBean(inherit = false, display = "Audio export control", hint = "Controls for audio export")
public class AudioExport extends ClientServerObject {
    public AudioExport(ClientServerObjectKey key) {
        super(key);
    }

    private static final String NORMALISATION_TYPE_TAG = "NormalisationType";

    /**
     * Get the normalisation option
     *
     * @return The selected normalisation option
     */
    @StarBeanProperty(display = "Normalisation", hint = "Normalisation used for audio data", link = NORMALISATION_TYPE_TAG)
    public NormalisationType getNormalisationTypeEnum() {
        // Reads the stored normalisation as a NormalisationType enum.
        return (getEnum(NORMALISATION_TYPE_TAG, NormalisationType.class));
    }

    /**
     * Set the normalisation option
     *
     * @param v The normalisation option
     */
    public void setNormalisationType(NormalisationType v) {
        set(NORMALISATION_TYPE_TAG, v);
        // Observers are told after the value is stored, so views of this object refresh.
        notifyChildrenChanged();
    }

    @Deprecated
    public int getNormalisationType() {
        // Returns the integer value of the stored enum.
        return getNormalisationTypeEnum().getValue();
    }

    @Deprecated
    public void setNormalisationType(int v) {
        // Maps the integer to its NormalisationType element, then stores it through the enum
        // setter, so observers are notified here too.
        setNormalisationType(SerializableEnum.Utils.getElement(NormalisationType.class, v));
    }

    /**
     * Get the audio export normalisation
     *
     * @return The audio export normalisation
     */
    public AudioExportNormalisation getAudioExportNormalisation() {
        // The normalisation child is stored under "AudioExportNormalisation".
        return ((AudioExportNormalisation) getClientServerObject("AudioExportNormalisation"));
    }

    /**
     * Notify observers that a child property has changed.
     */
    public void notifyChildrenChanged() {
        getChangedObservable().notifyObservers();
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";

        // Identity comparison: the normalisation child is journaled through its getter, and other
        // children are left to the base class.
        if (child == getAudioExportNormalisation()) {
            j += "getAudioExportNormalisation()";
        } else {
            j = super.journalChild(child);
        }

        return (j);
    }
}
