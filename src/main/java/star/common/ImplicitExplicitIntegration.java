/*
 * Two-way choice between implicit and explicit integration. The serialized codes reverse the
 * declaration order, IMPLICIT being 1 and EXPLICIT 0, so ordinal() cannot stand in for getValue().
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum ImplicitExplicitIntegration implements Localizable, SerializableEnum {
    @StarField("Implicit")
    IMPLICIT(1),
    @StarField("Explicit")
    EXPLICIT(0);

    private final int value;
    private final String presentationName;

    private ImplicitExplicitIntegration(int value) {
        this.value = value;
        this.presentationName = Localizer.getField(this.name());
    }

    public int getValue() {
        return this.value;
    }

    public String getPresentationName() {
        return this.presentationName;
    }
}
