/*
 * Lists the string comparison operators a predicate can use, each with a localized presentation
 * name and a fixed serialized integer value. Declaration order differs from those values: Contains
 * comes first but has value 4, while Matches has 0, so code must use getValue rather than ordinal.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum StringOperator implements Localizable, SerializableEnum {
    @StarField("contains")
    Contains(4),
    @StarField("does not contain")
    DoesNotContain(5),
    @StarField("matches")
    Matches(0),
    @StarField("does not match")
    DoesNotMatch(1),
    @StarField("matches (ignore case)")
    MatchesIgnoreCase(2),
    @StarField("does not match (ignore case)")
    DoesNotMatchIgnoreCase(3),
    @StarField("starts with")
    StartsWith(6),
    @StarField("does not start with")
    DoesNotStartWith(7),
    @StarField("ends with")
    EndsWith(8),
    @StarField("does not end with")
    DoesNotEndWith(9);

    private final int value;
    private final String presentationName;

    private StringOperator(int value) {
        this.value = value;
        // Looks up the localized name once per constant, keyed by the constant's own name.
        presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }
}
