/*
 * Abstract repair query predicate whose only state is an IncludesOperator, non-null once
 * constructed. The nested descriptor exposes that operator as a query criterion under the key
 * Operator, with default None and no child criteria. toProperties writes the operator as its int
 * value and toMap writes the enum, and the two internal constructors read it back from those forms
 * under the same key. The operator also drives the display text, hashing, equality and the single
 * journal constructor argument.
 */
package star.meshing;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.EnumCriteriaDescriptor;
import star.base.query.IncludesOperator;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class IncludesOperatorTypePredicate extends RepairQueryPredicate {
    /**
     * Leaf criterion for the operator: the null from getChildCriteria ends the criteria chain
     * here, whatever value is chosen.
     */
    protected static class OperatorCriteriaDescriptorBase extends EnumCriteriaDescriptor<IncludesOperator> {
        public OperatorCriteriaDescriptorBase() { super(IncludesOperator.class);  }
        @Override
        public String getKey() { return KEY_OPERATOR; }
        @Override
        public IncludesOperator getDefaultValue() { return IncludesOperator.None; }

        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) { return null; }
    }

    //------------------------------------------------------------------------
    // Member variables and methods
    //------------------------------------------------------------------------

    @StarField(" %1$s")
    private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

    /**
     * Shared by the descriptor, both internal constructors and both serializers, so all of them
     * must keep using this one key.
     */
    protected static final String KEY_OPERATOR = "Operator";
    private IncludesOperator operator = null;

    //------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------
    public IncludesOperatorTypePredicate(IncludesOperator operator) {
        this.operator = Objects.requireNonNull(operator, "operator may not be null");
    }

    @Internal
    public IncludesOperatorTypePredicate(RepairQueryPredicateCreator creator, NeoProperty properties) {
        super();
        Objects.requireNonNull(properties, "properties may not be null");
        // Reads back the int-valued entry written by toProperties; setOperator rejects a null
        // result.
        setOperator(properties.getEnum(KEY_OPERATOR, IncludesOperator.class));
    }

    @Internal
    public IncludesOperatorTypePredicate(Map<String, Object> values) {
        super();
        Objects.requireNonNull(values, "values may not be null");
        // A missing entry gives null and fails in setOperator; a value of another type fails the
        // cast with ClassCastException.
        setOperator((IncludesOperator)values.get(KEY_OPERATOR));
    }

    public IncludesOperator getOperator() { return operator; }
    private void setOperator(IncludesOperator val) { operator = Objects.requireNonNull(val, "operator may not be null"); }

    //------------------------------------------------------------------------
    // 'toString' implementation
    //------------------------------------------------------------------------

    @Override
    protected String toString(boolean includeChildren) {
        // The format is appended to the predicate name, so name P and operator presentation X give
        // "P X" with the default field text.
        return String.format(getPredicateName() + TO_STRING_FORMAT, getOperator().getPresentationName());
    }

    //------------------------------------------------------------------------
    // RepairQueryPredicate interface implementation
    //------------------------------------------------------------------------

    @Override
    protected NeoProperty toProperties() {
        NeoProperty properties = super.toProperties();
        properties.put(KEY_OPERATOR, getOperator().getValue());
        return properties;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put(KEY_OPERATOR, getOperator());
        return map;
    }

    @Override
    public int hashCode() {
        // Hashes only the operator; equals checks the same operator first, so equal predicates
        // hash alike.
        return Objects.hash(getOperator().getValue());
    }

    @Override
    public boolean equals(Object obj) {
        IncludesOperatorTypePredicate old = (IncludesOperatorTypePredicate)obj;
        if (getOperator() !=  old.getOperator())
            return false;

        return super.equals(obj);
    }

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        // One argument, matching the public constructor that takes only the operator.
        return Collections.singletonList(new NeoEnumArg(getOperator()));
    }
}
