/*
 * Builds a predicate testing against one tag, storing the operator as its integer value in the
 * base class and the tag as the single criteria object. Its criteria descriptors form a two-level
 * chain for editors: an operator level keyed "Operator" whose child is a tag selector keyed
 * "Object" with no further child. Instances come from the public constructor, from a map holding
 * the TagOperator under "Operator" as toMap writes it, or from a creator with properties.
 */
package star.base.query;

import java.util.Map;

import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.FilterModel;
import star.common.Tag;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * A predicate that tests against a specific tag.
 */
@StarBean(
        display = "Tag",
        hint = "Geometry parts having a tag"
)
public class TagPredicate extends SingleObjectPredicate<Tag> {
    /**
     * A CriteriaDescriptor for TagPredicate.  Use the {@link TagPredicate#getCriteriaDescriptor()} factory method.
     */
    private static final class OperatorCriteriaDescriptor extends EnumCriteriaDescriptor<TagOperator> {
        /**
         * Created on first request and reused for every operator value, since the tag level does
         * not depend on the chosen operator.
         */
        private CriteriaDescriptor<?> criteriaDescriptor;

        public OperatorCriteriaDescriptor() {
            super(TagOperator.class);
        }

        @Override
        public String getKey() {
            return "Operator";
        }

        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            if (criteriaDescriptor == null) {
                criteriaDescriptor = new TagCriteriaDescriptor();
            }

            return criteriaDescriptor;
        }
    }

    private static final class TagCriteriaDescriptor extends ModelDescriptorCriteriaDescriptor<Tag> {
        @Override
        public String getKey() {
            return "Object";
        }

        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            // Null ends the criteria chain after the tag level.
            return null;
        }

        @Override
        public ModelDescriptor getModelDescriptor(QueryEditorContextBase context) {
            // Single selection over the context's root object's tags, matching the one object this
            // predicate holds.
            return new SelectorDescriptor.Builder(context.getRootObject(), FilterModel.TagFilterModel).multiSelect(false).build();
        }
    }


    /**
     * With operator "contains", yields "Tag contains " followed by the string form of the object
     * collection.
     */
    @StarField("Tag %1$s %2$s")
    private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");
    /**
     * Shared by all instances and built on the first getCriteriaDescriptor call.
     */
    private static CriteriaDescriptor<?> criteriaDescriptor;

    static CriteriaDescriptor<?> getCriteriaDescriptor() {
        if (criteriaDescriptor == null) {
            criteriaDescriptor = new OperatorCriteriaDescriptor();
        }

        return criteriaDescriptor;
    }

    /**
     * Instantiates a new TagPredicate
     *
     * @param operator the operator to use
     * @param tag      the tag to test against
     */
    public TagPredicate(TagOperator operator, Tag tag) {
        // The operator must be non-null; a null tag gives an empty object list.
        super(operator.getValue(), tag);
    }

    TagPredicate(Map<String, Object> values) {
        super(values);
        // A missing "Operator" entry throws NullPointerException; a value of another type throws
        // ClassCastException.
        setOperatorIndex(((TagOperator) values.get("Operator")).getValue());
    }

    TagPredicate(QueryPredicateCreator creator, NeoProperty properties) {
        super(creator, properties);
    }

    @Override
    protected Class<Tag> getObjectType() {
        return Tag.class;
    }

    /**
     * @return the object used as the criteria of this predicate
     */
    public Tag getTag() {
        return getObject();
    }

    /**
     * @return the operator that this predicate uses
     */
    public TagOperator getOperator() {
        // Maps the stored integer back to its constant, so contains (0) and does not contain (1)
        // round-trip.
        return SerializableEnum.Utils.getElement(TagOperator.class, getOperatorIndex());
    }

    void setOperator(TagOperator operator) {
        if (operator == null) {
            throw new NullPointerException("operator may not be null");
        }

        setOperatorIndex(operator.getValue());
    }

    @Override
    protected String toString(boolean includeChildren) {
        return String.format(TO_STRING_FORMAT, getOperator().getPresentationName(), getObjectName());
    }

    @Override
    protected Enum<TagOperator> getOperatorJournalArgument() {
        return getOperator();
    }

    @Override
    public boolean equals(Object obj) {
        // Base equality alone is not enough; the other object must also be a TagPredicate.
        return super.equals(obj)
                && obj instanceof TagPredicate;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        // Stores the enum constant itself, which the map constructor casts back.
        map.put("Operator", getOperator());
        return map;
    }

    @Override
    protected QueryPredicate removeReferences() {
        // Keeps the operator but drops the tag, which is then journaled as a null argument.
        return new TagPredicate(getOperator(), null);
    }
}
