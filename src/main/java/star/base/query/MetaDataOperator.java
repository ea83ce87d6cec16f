/*
 * Two operators for metadata criteria. Each has a presentation name looked up by its constant name
 * and a fixed integer value: 0 for Contains and 1 for DoesNotContain.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum MetaDataOperator implements Localizable, SerializableEnum{

    @StarField("contains")
    Contains(0),

    @StarField("does not contain")
    DoesNotContain(1);

    private final String presentationName;
    private final int value;

    MetaDataOperator(int value) {
        // Looked up once per constant, when the enum is initialised.
        presentationName = Localizer.getField(name());
        this.value = value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }

    @Override
    public int getValue() {
        return value;
    }
}
