/*
 * Four scene background colour modes, each with a fixed integer used for serialization and a
 * localized display name resolved from the constant's name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Background color modes 
 *
 * <LI>{@link #SOLID} </LI>
 * <LI>{@link #GRADIENT} </LI>
 * <LI>{@link #CHECKERBOARD} </LI>
 * <LI>{@link #ENVIRONMENT_MAP} </LI>
 */
public enum BackgroundColorMode implements Localizable, SerializableEnum
{
    @StarField("Solid")
    SOLID(0),
    @StarField("Gradient")
    GRADIENT(1),
    @StarField("Checkerboard")
    CHECKERBOARD(2),
    @StarField("Environment Map")
    ENVIRONMENT_MAP(3);

    private BackgroundColorMode(final int value)
    {
        // These integers must stay stable, because the deprecated integer setter in
        // BackgroundColorManager resolves modes by value.
        this.value = value;
        this.presentationName = Localizer.getField(this.name());
    }

    public int getValue()
    {
        return this.value;
    }

    public String getPresentationName()
    {
        return this.presentationName;
    }
    private final int value;
    private final String presentationName;
}
