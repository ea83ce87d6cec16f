/*
 * Defines the two tag tests, contains with value 0 and does not contain with value 1, each with a
 * localized presentation name.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum TagOperator implements Localizable, SerializableEnum {
    @StarField("contains")
    Contains(0),

    @StarField("does not contain")
    DoesNotContain(1);

    /**
     * The initializer can call name() because the enum's name is set before instance fields run.
     */
    private final String presentationName = Localizer.getField(name());
    private final int value;

    private TagOperator(int value) {
        this.value = value;
    }

    @Override
    public String getPresentationName() {
        return this.presentationName;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
