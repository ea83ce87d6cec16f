/*
 * Holds an operator and a nested query predicate, and reads them back from a value map or from
 * stored properties. Every constructor first runs the private no-argument one, which installs the
 * class localizer. The instance initializer has already installed the converter at that point, so
 * both exist before the operator and predicate are checked. The pair then drives toString,
 * equality, journalling, property storage and map storage. If the nested predicate contains a
 * non-Cso predicate, the root criteria descriptor is made read-only.
 */
package star.base.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectLocalizer;
import star.base.neo.SerializableEnum;
import star.common.ObjectNameFactory;
import star.coremodule.CollectionsCsoEqualityComparator;
import star.coremodule.CsoEqualityComparator;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Base class for predicates that combine an operator with a nested query predicate.
 */
abstract class QueryResultPredicate<O extends Enum<O> & Localizable & SerializableEnum> extends QueryPredicate {

    /** Property key used to write/read the operator. */
    final static String KEY_OPERATOR = "Operator";

    /** Property key used to write/read the predicate object. */
    final static String KEY_PREDICATE = "Predicate";

    /**
     * The positional arguments let a localized format reorder the class name, the operator name
     * and the nested predicate text.
     */
    @StarField("%1$s %2$s %3$s")
    private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");
    private ObjectLocalizer<Class<?>> classLocalizer;
    private O operator;
    private QueryPredicate predicate;
    private Predicate2ObjectConverter predicateConverter;

    {
        // An instance initializer runs before any constructor body, so the converter is set even
        // though only the private constructor is chained.
        predicateConverter = new Predicate2ObjectConverter();
    }

    /**
     * Every public and protected constructor calls this first, so the class localizer is set
     * before toString can be used.
     */
    private QueryResultPredicate() {
        setClassLocalizer(ObjectNameFactory.getInstance());
    }

    /**
     * Constructor.
     *
     * @param operator An operator.
     * @param predicate A predicate.
     * @throws NullPointerException if operator or predicate is not
     * provided.
     */
    protected QueryResultPredicate(O operator, QueryPredicate predicate) {
        this();
        setOperator(operator);
        setPredicate(predicate);
    }

    /**
     * @param values Map of values.
     */
    protected QueryResultPredicate(Map<String, Object> values) {
        this();

        Objects.requireNonNull(values, "values may not be null");

        // The keys match those written by toMap, so a map produced there round-trips. A missing
        // entry gives null, which the setters reject with NullPointerException.
        setOperator((O) values.get(KEY_OPERATOR));
        setPredicate((QueryPredicate) values.get(KEY_PREDICATE));
    }

    /**
     * Constructor.
     *
     * @param creator A predicate creator.
     * @param properties A neo property.
     */
    protected QueryResultPredicate(QueryPredicateCreator creator, NeoProperty properties, Class<O> operatorType) {
        this();

        // The operator comes back from the stored number that toProperties wrote with getValue.
        // The nested predicate is rebuilt by the creator from its own nested property block.
        setOperator(properties.getEnum(KEY_OPERATOR, operatorType));
        setPredicate(creator.fromProperties(properties.getNeoProperty(KEY_PREDICATE)));
    }

    private ObjectLocalizer<Class<?>> getClassLocalizer() {
        return classLocalizer;
    }

    /**
     * Package-private, so code in this package can swap the localizer that toString uses for the
     * class presentation name.
     */
    final void setClassLocalizer(ObjectLocalizer<Class<?>> classLocalizer) {
        this.classLocalizer = classLocalizer;
    }

    private Predicate2ObjectConverter getPredicateConverter() {
        return predicateConverter;
    }

    /**
     * Package-private, so code in this package can swap the converter used by toString and
     * getRootCriteriaDescriptor.
     */
    final void setPredicateConverter(Predicate2ObjectConverter converter) {
        predicateConverter = converter;
    }

    public O getOperator() {
        return operator;
    }

    /**
     * @param operator An operator.
     * @throws NullPointerException if no operator is provided.
     */
    private void setOperator(O operator) {
        this.operator = Objects.requireNonNull(operator, "operator may not be null");
    }

    @Internal
    public QueryPredicate getPredicate() {
        return predicate;
    }

    /**
     * @param predicate A predicate.
     * @throws NullPointerException if no predicate is provided.
     */
    private void setPredicate(QueryPredicate predicate) {
        Objects.requireNonNull(predicate, "nested predicate may not be null");

        this.predicate = predicate;
    }

    @Override
    protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
        // A nested predicate containing any non-Cso predicate forces a read-only descriptor.
        // Otherwise the inherited descriptor is used.
        if (getPredicateConverter().containsNonCsoPredicate(getPredicate()))
        {
            return CriteriaDescriptor.readOnly();
        }

        return super.getRootCriteriaDescriptor();
    }

    @Override
    protected String toString(boolean includeChildren) {
        // The result is "class name, operator name, nested predicate text" joined by
        // TO_STRING_FORMAT. For DescendantOf, the middle part is that operator's localized
        // presentation name.
        final String presentationName = getClassLocalizer().getPresentationName(getClass());
        return String.format(TO_STRING_FORMAT,
                presentationName, getOperator().getPresentationName(),
                getPredicateConverter().toString(getPredicate()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(getOperator(), getPredicate());
    }

    @Override
    public boolean equals(Object obj) {
        // Plain equals delegates to the comparator form, using a collections-aware comparator by
        // default.
        return equals(obj, new CollectionsCsoEqualityComparator());
    }

    @Override
    public boolean equals(Object obj, CsoEqualityComparator comparator) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        // Any QueryResultPredicate subclass passes this check, so equality rests only on the
        // operator and the nested predicate.
        if (!(obj instanceof QueryResultPredicate<?>)) {
            return false;
        }

        final QueryResultPredicate<?> other = (QueryResultPredicate<?>) obj;
        // Operators are enum constants, so identity comparison is enough. Operators of different
        // enum types are never equal.
        if (this.getOperator() != other.getOperator()) {
            return false;
        }

        // The nested predicate is compared with the same comparator, so its rules apply all the
        // way down the tree.
        if (!this.predicate.equals(other.predicate, comparator)) {
            return false;
        }

        return true;
    }

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        // return the operator of the predicate and the nested predicate
        List<NeoJournableArgument> args = new ArrayList<>(2);
        // The operator is added first and the nested journal second, matching the argument order
        // of the operator/predicate constructor.
        args.add(new NeoEnumArg(getOperator()));
        args.add(new NeoPrimitiveArgument(getPredicate().asJournal()));
        return args;
    }

    @Override
    protected NeoProperty toProperties() {
        NeoProperty properties = super.toProperties();

        // The nested predicate is stored as its own property block. The operator is stored as its
        // numeric value, not its name or ordinal.
        properties.put(KEY_PREDICATE, getPredicate().toProperties());
        properties.put(KEY_OPERATOR, getOperator().getValue());

        return properties;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        // Unlike toProperties, the live objects themselves go into the map, which the Map
        // constructor casts back directly.
        map.put(KEY_PREDICATE, getPredicate());
        map.put(KEY_OPERATOR, getOperator());
        return map;
    }
}
