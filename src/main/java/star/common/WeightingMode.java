package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class contains definitions for the different SerializableEnums used by the weighting method as options.
 */
public enum WeightingMode implements Localizable, SerializableEnum {
    /** Bins counted by frequency. */
    @StarField("Frequency")
    FREQUENCY(0),

    /** Frequency bins given as percentages. */
    @StarField("Frequency Percent")
    FREQUENCY_PERCENT(1),

    /** Bins accumulated with weighting. */
    @StarField("Weighted")
    WEIGHTED(2),

    /** Weighted bins given as percentages. */
    @StarField("Weighted Percent")
    WEIGHTED_PERCENT(3);

    /**
     * Integer code used for serialization. The constants use 0 to 3 and the is* checks compare
     * these codes, so each code must stay distinct.
     */
    private final int value;
    private final String presentationName;

    WeightingMode(int value) {
        this.value = value;
        // Looked up once per constant, by constant name, when the enum is initialised. The final
        // field then never changes.
        presentationName = Localizer.getField(name());
    }

    /**
     * Get the integer value associated with this enum.
     * @return The integer value.
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * Get the localized presentation name of this enum.
     * @return The presentation name associated with this enum.
     */
    @Override
    public String getPresentationName() {
        return presentationName;
    }

    /**
     * Checks whether the selected option is one of the FREQUENCY options.
     *
     * @return true If option is a FREQUENCY option, false otherwise
     */
    public boolean isFrequency() {
        // Each mode is in exactly one of the frequency or weighted groups, and isPercent cuts
        // across both. For example, WEIGHTED_PERCENT (3) gives isWeighted and isPercent true and
        // isFrequency false.
        return value == FREQUENCY.value || value == FREQUENCY_PERCENT.value;
    }

    /**
     * Checks whether the selected option is one of the WEIGHTED options.
     *
     * @return true if option is a WEIGHTED option, false otherwise.
     */
    public boolean isWeighted() {
        return value == WEIGHTED.value || value == WEIGHTED_PERCENT.value;
    }

    /**
     * Checks whether the selected option is percent-based.
     *
     * @return true if option is percent-based, false otherwise.
     */
    public boolean isPercent() {
        return value == FREQUENCY_PERCENT.value || value == WEIGHTED_PERCENT.value;
    }
}
