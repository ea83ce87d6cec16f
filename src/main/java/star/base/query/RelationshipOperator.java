/*
 * Lists the relationship operators, mostly in positive and negated pairs, each with a stored
 * number and a localized display name. Declaration order does not follow the numbers. For example,
 * DescendantOf is first with value 1, while AncestorOf is third with value 0. Code must therefore
 * use getValue, not ordinal, for the stored form.
 */
package star.base.query;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Relationship operators used to define relationship predicates.
 */
public enum RelationshipOperator implements Localizable, SerializableEnum {
    @StarField("below in tree") DescendantOf(1),
    /**
     * Each negation has its own number rather than a flag. For example, NotDescendantOf is 10
     * while DescendantOf is 1.
     */
    @StarField("exclude children of") NotDescendantOf(10),
    @StarField("above in tree") AncestorOf(0),
    @StarField("exclude parents of") NotAncestorOf(11),
    @StarField("directly below in tree") MajorDescendantOf(3),
    @StarField("directly above in tree") MajorAncestorOf(2),
    @StarField("referencing") References(4),
    @StarField("not referencing") NotReferences(8),
    @StarField("referenced by") ReferencedBy(5),
    @StarField("not referenced by") NotReferencedBy(9),
    /**
     * These two operators are marked Internal but still carry values 6 and 7.
     */
    @StarField("related to") @Internal RelatedTo(6),
    @StarField("not related to") @Internal NotRelatedTo(7);

    private final String presentationName;
    private final int value;

    /**
     * Constructor.
     *
     * @param value The value of the operator.
     */
    RelationshipOperator(int value) {
        // The display text is looked up by constant name. Its StarField annotation gives the text.
        presentationName = Localizer.getField(this.name());
        this.value = value;
    }

    /** {@inheritDoc} */
    @Override
    public int getValue() {
        return this.value;
    }

    /** {@inheritDoc} */
    @Override
    public String getPresentationName() {
        return presentationName;
    }
}
