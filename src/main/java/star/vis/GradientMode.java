package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Direction of the background gradient. getValue returns the fixed number given here (0 to 4),
 * which GradientBackgroundColor's int accessors use.
 */
public enum GradientMode implements Localizable, SerializableEnum {

    @StarField("Top-Bottom")
    TOP_BOTTOM(0),
    @StarField("Bottom-Top")
    BOTTOM_TOP(1),
    @StarField("Left-Right")
    LEFT_RIGHT(2),
    @StarField("Right-Left")
    RIGHT_LEFT(3),
    @StarField("Radial")
    RADIAL(4);

    /**
     * Value of the enumeration.
     */
    private final int value;


    /**
     * Presentation name of the enumeration value.
     */
    private final String presentationName;

    /**
     * Constructor for an individual localised enumeration value.
     *
     * @param value the enumeration value.
     */
    GradientMode(int value) {
        this.value = value;
        // The presentation name is looked up by constant name, so renaming a constant changes the
        // localized label.
        this.presentationName = Localizer.getField(this.name());
    }

    /**
     * Returns the enumeration integer value.
     *
     * @return int the enumeration integer value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the presentation name for an enumeration field.
     *
     * @return the presentation name.
     */
    public String getPresentationName() {
        return presentationName;
    }
}
