/*
 * Encodes which ends of a range are set automatically as one localizable enum, with conversions to
 * and from a pair of min/max flags.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum AutoRangeMode implements Localizable, SerializableEnum {
    @StarField("Off")
    NONE(0),
    @StarField("Min and Max Values")
    BOTH(1),
    @StarField("Min Value")
    MIN(2),
    @StarField("Max Value")
    MAX(3);

    private final int value;
    private final String presentationName;

    private AutoRangeMode(int value) {
        this.value = value;
        this.presentationName = Localizer.getField(name());
    }

    /**
     * Both flags give BOTH, only min gives MIN, only max gives MAX, and neither gives NONE.
     */
    public static AutoRangeMode getAutoRangeMode(boolean autoRangeMin, boolean autoRangeMax) {
        if (autoRangeMin) {
            return autoRangeMax ? BOTH : MIN;
        }
        return autoRangeMax ? MAX : NONE;
    }

    /**
     * Reverses getAutoRangeMode for the min flag. A null mode returns false rather than throwing,
     * because the code only makes == comparisons.
     */
    public static boolean isMinEnabled(AutoRangeMode autoRangeMode) {
        return autoRangeMode == BOTH || autoRangeMode == MIN;
    }

    public static boolean isMaxEnabled(AutoRangeMode autoRangeMode) {
        return autoRangeMode == BOTH || autoRangeMode == MAX;
    }


    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public String getPresentationName() {
        return this.presentationName;
    }
}
