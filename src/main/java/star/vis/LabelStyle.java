/*
 * Font styles offered for labels, each carrying a fixed integer code and a localized display name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * 
 * Specifies a font style for a font.
 * 
 */
public enum LabelStyle implements Localizable, SerializableEnum {
    /**
     * NORMAL is declared first but has code 3, so ordinal() and getValue() differ for every
     * constant: BOLD is ordinal 1 but code 0.
     */
    @StarField("Normal") NORMAL(3), @StarField("Bold") BOLD(0), @StarField("Italic") ITALIC(
            1), @StarField("Bold Italic") BOLD_ITALIC(2);

    private final int value;
    private final String presentationName;

    private LabelStyle(final int value) {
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
