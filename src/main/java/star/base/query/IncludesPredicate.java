/*
 * Predicate that takes no objects and only holds an IncludesOperator choosing everything or
 * nothing. It is serialized in three forms: as a journal constructor argument, as a NeoProperty
 * holding the operator's integer value, and as a map holding the constant itself. Equality and
 * hash depend on the operator alone.
 */
package star.base.query;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@Internal
@StarBean(display = "Includes", hint = "Everything or Nothing")
public class IncludesPredicate extends QueryPredicate {

    @StarField("Includes %1$s")
    private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

    static final String KEY_OPERATOR = "Operator";

    private final IncludesOperator operator;

    private static final class OperatorCriteriaDescriptor extends EnumCriteriaDescriptor<IncludesOperator> {

        public OperatorCriteriaDescriptor() {
            super(IncludesOperator.class);
        }

        @Override
        public String getKey() {
            return KEY_OPERATOR;
        }

        /**
         * A newly edited includes criterion starts at None.
         */
        @Override
        public IncludesOperator getDefaultValue() {
            return IncludesOperator.None;
        }

        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            return null;
        }
    }

    static CriteriaDescriptor<?> getCriteriaDescriptor() {
        // Returns a new descriptor on each call, unlike IdentityPredicate's shared one.
        return new OperatorCriteriaDescriptor();
    }

    public IncludesPredicate(IncludesOperator operator) {
        this.operator = Objects.requireNonNull(operator, "operator may not be null");
    }

    @SuppressWarnings("unused")
    public IncludesPredicate(QueryPredicateCreator predicateCreator, NeoProperty p) {
        // Reads back the operator that toProperties stores as an integer under the same key.
        operator = p.getEnum(KEY_OPERATOR, IncludesOperator.class);
    }

    @SuppressWarnings("unused")
    public IncludesPredicate(Map<String, Object> map) {
        // Restores the constant that toMap stores directly.
        operator = (IncludesOperator) map.get(KEY_OPERATOR);
    }

    public IncludesOperator getOperator() {
        return operator;
    }

    @Override
    public int hashCode() {
        return Objects.hash(operator);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IncludesPredicate)) {
            return false;
        }
        IncludesPredicate other = (IncludesPredicate) obj;
        // Enum constants are singletons, so comparing by identity is enough.
        return operator == other.operator;
    }

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        return Collections.singletonList(new NeoEnumArg(getOperator()));
    }

    @Override
    protected String toString(boolean descend) {
        return String.format(TO_STRING_FORMAT, getOperator().getPresentationName());
    }

    @Override
    protected NeoProperty toProperties() {
        NeoProperty p = super.toProperties();
        // Stored as the integer value; for example, None becomes 1.
        p.put(KEY_OPERATOR, getOperator().getValue());
        return p;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        // The map holds the enum constant itself rather than its integer.
        map.put(KEY_OPERATOR, getOperator());
        return map;
    }
}
