/*
 * Two-valued option for contact conformality: STRONG_CONTACT has value 0 and is shown as
 * Conformal, and WEAK_CONTACT has value 1 and is shown as Non-Conformal.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Enumerated values for PSCConformality option.
 */
public enum PSCConformalityEnum implements Localizable, SerializableEnum {

    /**
     * Strong contact (i.e. conformal)
     */
    @StarField("Conformal") STRONG_CONTACT(0),

    /**
     * Weak contact (i.e. non-conformal)
     */
    @StarField("Non-Conformal") WEAK_CONTACT(1);

    private final int value;
    private final String presentationName;

    private PSCConformalityEnum(int value) {
        this.value = value;
        // The display name is looked up by the constant's own name, so renaming a constant changes
        // its localization key.
        this.presentationName = Localizer.getField(name());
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
