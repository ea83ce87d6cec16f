/*
 * Lists the CAD selection modes, each with a fixed integer code returned by getValue and a display
 * name that the Localizer looks up from the constant's name when the constant is built.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * CAD selection mode.
 */
public enum CadSelectionMode
        implements Localizable, SerializableEnum
{
    /**
     * The constructor's Localizer lookup uses the constant names Default and CadMode, not the
     * annotation strings.
     */
    @StarField("STAR-CCM+") Default(0),
    @StarField("Persistent") CadMode(1);

    private CadSelectionMode(int value)
    {
        _selectionMode = value;
        presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue()
    {
        return _selectionMode;
    }

    @Override
    public String getPresentationName()
    {
        return presentationName;
    }

    /**
     * Selection Mode.
     */
    private final int _selectionMode;
    private final String presentationName;
}
