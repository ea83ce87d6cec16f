package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Time-step initialization options.
 */
public enum AdaptiveTimeStepInitializationOption implements Localizable, SerializableEnum
{
    /**
     * Automatically determine the initial time-step size for the simulation.
     */
    @StarField("Auto")
    AUTO(0),

    /**
     * Initialize simulation time-step using the maximum time-step specified by
     * the user.
     */
    @StarField("Maximum")
    MAXIMUM(1),

    /**
     * Initialize simulation time-step using the minimum time-step specified by
     * the user.
     */
    @StarField("Minimum")
    MINIMUM(2),

    /**
     * Initialize simulation time-step using a user-specified value.
     */
    @StarField("Specified")
    SPECIFIED(3);

    /**
     * The value is the serialized integer, not the ordinal. Do not renumber or reuse it, or stored
     * choices will map to a different option.
     */
    private final int value;
    private final String presentationName;

    private AdaptiveTimeStepInitializationOption(int value)
    {
        this.value = value;
        // The localized label is looked up once per constant, keyed by the constant's name.
        this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue()
    {
        return this.value;
    }

    @Override
    public String getPresentationName()
    {
        return this.presentationName;
    }
}
