/*
 * Marks a quantity as absolute or as a delta. Each constant carries a fixed integer code used for
 * serialization and a display name looked up from the localizer under the constant's name.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum PhysicalQuantityType implements Localizable, SerializableEnum
{
    @StarField(value = "(Absolute)")
    Absolute(0),

    @StarField(value = "(Delta)")
    Delta(1);

    private final String presentationName;

    private final int value;

    private PhysicalQuantityType(int value)
    {
        this.presentationName = Localizer.getField(this.name());
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    /**
     * A linear search over the constants; a code with no constant, such as 2, throws
     * IllegalArgumentException.
     */
    public static PhysicalQuantityType getQuantityType(int value)
    {
        for (PhysicalQuantityType to : values())
        {
            if (to.value == value)
            {
                return to;
            }
        }
        throw new IllegalArgumentException(String.format("Type value %1$s is not valid.", value));
    }

    @Override
    public String getPresentationName()
    {
        return presentationName;
    }
}
