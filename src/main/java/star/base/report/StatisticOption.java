/*
 * Lists six statistics. Each has a fixed integer used for serialization and a localized
 * presentation name, looked up by the constant's name when the enum loads.
 */
package star.base.report;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum StatisticOption implements Localizable, SerializableEnum {
    @StarField(value = "Mean")
    Mean(0),
    @StarField(value = "Sum")
    Sum(1),
    @StarField(value = "Maximum")
    Maximum(2),
    @StarField(value = "Minimum")
    Minimum(3),
    @StarField(value = "Variance")
    Variance(4),
    @StarField(value = "Root Mean Square")
    RMS(5);

    private final int _value;
    private final String _presentationName;

    private StatisticOption(int value) {
        _value = value;

        _presentationName = Localizer.getField(name());
    }

    @Override public int getValue() {
        return _value;
    }

    @Override public String getPresentationName() {
        return _presentationName;
    }

    /**
     * Maps a serialized integer back to its constant through the shared SerializableEnum utility;
     * for example, 5 gives RMS.
     */
    static StatisticOption findOptionForValue(int value) {
        return SerializableEnum.Utils.getElement(StatisticOption.class,value);
    }
}
