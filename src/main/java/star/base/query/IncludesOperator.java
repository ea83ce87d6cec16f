/*
 * Operators for an includes predicate, meaning everything or nothing, each with a stable integer
 * value and a localized name.
 */
package star.base.query;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public enum IncludesOperator implements Localizable, SerializableEnum {

    @StarField("all")
    All(0),

    @StarField("none")
    None(1),

    /**
     * Placeholder has value 2 but shares the "none" display text with None.
     */
    @Internal
    @StarField("none")
    Placeholder(2);

    private final String presentationName;
    private final int value;

    private IncludesOperator(int value) {
        this.value = value;
        // Resolved once per constant by constant name, when the enum class initializes.
        presentationName = Localizer.getField(name());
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
