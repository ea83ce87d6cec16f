package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Chooses which regions supply the global range. getValue returns the number given here (0 to 2),
 * not the declaration position.
 */
public enum GlobalRangeMode implements Localizable, SerializableEnum {
    @StarField("Displayer Parts")
    PARTS(0),
    @StarField("Displayer Regions")
    DISPLAYER_REGIONS(1),
    @StarField("All Regions")
    ALL_REGIONS(2);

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
    GlobalRangeMode(int value) {
        this.value = value;
        // The presentation name is looked up by constant name, so renaming a constant changes
        // which localized field is used.
        this.presentationName = Localizer.getField(this.name());
    }

    /**
     * Returns the enumeration integer value.
     *
     * @return int the enumeration integer value.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Returns the presentation name for an enumeration field.
     *
     * @return the presentation name.
     */
    public String getPresentationName() {
        return this.presentationName;
    }
}
