/*
 * Four operators for inherited-part predicates: derive or do not derive, each also in a variant
 * limited to inherited objects. Each has a stable integer value from 0 to 3 and a localized name.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum InheritedPartOperator implements Localizable, SerializableEnum {

    @StarField("derive from")
    Inherits(0),
    
    @StarField("do not derive from")
    DoesNotInherit(1),

    @StarField("derive from (inherited objects only)")
    InheritNoSource(2),
    
    @StarField("do not derive from (inherited objects only)")
    DoesNotInheritNoSource(3);

    private final String presentationName;
    private final int value;

    private InheritedPartOperator(int value) {
        this.value = value;
        // Looked up by constant name once per constant, when the enum class initializes.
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
