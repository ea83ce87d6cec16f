/*
 * Lists the CAD import modes, each with a fixed integer code returned by getValue and a display
 * name that the Localizer looks up from the constant's name when the constant is built.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * CAD file import mode.
 */
public enum CadExchangeMode
        implements Localizable, SerializableEnum
{
    /**
     * These codes, 0 and 1, are what getValue reports for each mode.
     */
    @StarField("HOOPS Exchange") TECH_SOFT_3D(0),
    @StarField("Siemens Adapter") SIEMENS_ADAPTER(1);

    private CadExchangeMode(int value)
    {
        this.value = value;
        this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Override
    public String getPresentationName()
    {
        return presentationName;
    }

    private final int value;
    private final String presentationName;
}
