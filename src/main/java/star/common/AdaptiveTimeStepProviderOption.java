package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Enumerated type to determine whether to enable/disable the AdaptiveTimeStepProvider.
 */
public enum AdaptiveTimeStepProviderOption implements Localizable, SerializableEnum
{
    /**
     * Enable the AdaptiveTimeStepProvider.
     */
    @StarField("Enabled")
    ENABLED(0),

    /**
     * Disable the AdaptiveTimeStepProvider.
     */
    @StarField("Disabled")
    DISABLED(1),

    /**
     * Enable the AdaptiveTimeStepProvider within a time range.
     */
    @StarField("Time Range")
    TIME_RANGE(2);

    /**
     * The integer value for this item.
     */
    private final int value;

    /**
     * The presentation name for this item.
     */
    private final String presentationName;

    /**
     * A private constructor for enum constants.
     *
     * @param value The enum value.
     */
    private AdaptiveTimeStepProviderOption(int value)
    {
        // The integer is the serialized value. It must stay stable and unique across constants.
        this.value = value;
        // The label is found by the constant's name, which matches its StarField entry.
        this.presentationName = Localizer.getField(name());
    }

    /**
     * @return The integer value of this enum.
     */
    @Override
    public int getValue()
    {
        return this.value;
    }

    /**
     * @return The presentation name of this enum.
     */
    @Override
    public String getPresentationName()
    {
        return presentationName;
    }
}
