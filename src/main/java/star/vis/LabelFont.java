/*
 * Font families offered for labels, each carrying a fixed integer code and a localized display
 * name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * 
 * Specifies a font family for a font.
 * 
 */
public enum LabelFont implements Localizable, SerializableEnum {
    @StarField("Arial") FONT_FACE_ARIAL(0), @StarField("Courier") FONT_FACE_COURIER(
            1), @StarField("Times") FONT_FACE_TIMES(2);

    private final int value;
    private final String presentationName;

    /**
     * getValue returns the code given here, not the ordinal, and the display name is looked up
     * once by constant name when the enum loads.
     */
    private LabelFont(final int value) {
        this.value = value;
        this.presentationName = Localizer.getField(this.name());
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }

}
