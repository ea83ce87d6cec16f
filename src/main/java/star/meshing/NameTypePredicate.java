package star.meshing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.query.CriteriaDescriptor;
import star.base.query.NameOperator;
import star.base.query.StringCriteriaDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A RepairQueryPredicate that compares a name to a fixed
 * value.
 */
public abstract class NameTypePredicate extends RepairQueryPredicate
{
    /**
     * First level of the query criteria. Choosing an operator leads to the name value entered as
     * free text.
     */
    protected static class OperatorCriteriaDescriptor
        extends CachedEnumCriteriaDescriptor<NameOperator>
    {
        /**
         * Constructs a new instance of `OperatorCriteriaDescriptor`.
         */
        public OperatorCriteriaDescriptor()
        {
            super(NameOperator.class);
        }

        @Override
        public String getKey()
        {
            return KEY_OPERATOR;
        }

        @Override
        protected CriteriaDescriptor<?> createChildCriteria(Object value)
        {
            return new ValueCriteriaDescriptor();
        }
    }

    protected static class ValueCriteriaDescriptor
        extends StringCriteriaDescriptor
    {
        @Override
        public String getKey()
        {
            return KEY_NAME;
        }

        /**
         * The name value is the last level, so no further criteria follow it.
         */
        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value)
        {
            // No children.
            return null;
        }
    }

    @StarField(value = "%1$s %2$s \"%3$s\"")
    private final static String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

    /**
     * These keys are shared by the NeoProperty form, the map form and the descriptors. Renaming
     * one stops stored predicates from being read back.
     */
    protected final static String KEY_OPERATOR = "NameOperator";
    protected final static String KEY_NAME = "SearchName";

    private NameOperator operator = null;
    private String searchName = null;

    /**
     * Creates a new instance of NameTypePredicate. For this predicate,
     * the compare string cannot be null.
     *
     * @param operator the operator
     * @param name the name to search
     */
    public NameTypePredicate(NameOperator operator, String name)
    {
        // Both setters reject null with a NullPointerException, so a predicate never holds a null
        // name or operator.
        setName(name);
        setOperator(operator);
    }

    /**
     * Creates the NameTypePredicate from the given {@link NeoProperty}.
     *
     * @param creator the creator from which the {@link NeoProperty} came
     * @param properties the {@link NeoProperty} object with which to
     * construct
     */
    @Internal
    public NameTypePredicate(RepairQueryPredicateCreator creator, NeoProperty properties)
    {
        Objects.requireNonNull(properties, "properties may not be null");
        setOperator(properties.getEnum(KEY_OPERATOR, NameOperator.class));
        // A missing name entry fails in setName rather than producing a predicate with no name.
        String compareString = properties.getString(KEY_NAME);

        setName(compareString);
    }

    /**
     * Creates the NameTypePredicate to use for queries.
     *
     * @param values the map of values to set
     */
    @Internal
    public NameTypePredicate(Map<String, Object> values)
    {
        Objects.requireNonNull(values, "values may not be null");
        // The map must hold the NameOperator enum itself under KEY_OPERATOR, matching toMap, not
        // the stored value that toProperties writes.
        setName((String)values.get(KEY_NAME));
        setOperator((NameOperator)values.get(KEY_OPERATOR));
    }

    /**
     * Returns the name to search.
     *
     * @return the name that is being searched
     */
    public String getName()
    {
        return searchName;
    }

    /**
     * Sets the name to search
     *
     * @param name the name to search, may not be {@code null}
     */
    private void setName(String name)
    {
        this.searchName = Objects.requireNonNull(name, "name may not be null");
    }

    /**
     * Returns the operator that is used to compare with the other items.
     *
     * @return the operator that is used for comparisons
     */
    public NameOperator getOperator()
    {
        return operator;
    }

    /**
     * Sets the operator to use to compare with the other items.
     *
     * @param operator the operator to use, may not be {@code null}
     */
    private void setOperator(NameOperator operator)
    {
        this.operator = Objects.requireNonNull(operator, "operator may not be null");
    }

    @Override
    protected String toString(boolean includeChildren)
    {
        // Produces text like: <predicate name> <operator name> "<searchName>".
        return String.format(TO_STRING_FORMAT, getPredicateName(), operator.getPresentationName(), searchName);
    }

    @Override
    protected NeoProperty toProperties()
    {
        NeoProperty properties = super.toProperties();
        properties.put(KEY_NAME, getName());
        // The property form stores the operator's value, while toMap stores the enum instance.
        properties.put(KEY_OPERATOR, getOperator().getValue());
        return properties;
    }

    @Override
    protected Map<String, Object> toMap()
    {
        Map<String, Object> map = super.toMap();
        map.put(KEY_NAME, getName());
        map.put(KEY_OPERATOR, getOperator());
        return map;
    }

    @Override
    public int hashCode()
    {
        // Uses only fields that equals also compares, so predicates that are equal always hash
        // alike.
        return Objects.hash(getName(), getOperator().getValue());
    }

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs()
    {
        List<NeoJournableArgument> args = new ArrayList<>(2);
        // The order, operator first and then name, matches the NameTypePredicate(NameOperator,
        // String) constructor.
        args.add(new NeoEnumArg(getOperator()));
        args.add(new NeoStringArg(getName()));
        return args;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof NameTypePredicate))
            return false;
        NameTypePredicate other = (NameTypePredicate)obj;
        if (!getName().equals(other.getName()))
            return false;
        // Enum constants are singletons, so identity comparison is enough here.
        if (getOperator() != other.getOperator())
            return false;
        return super.equals(obj);
    }
}
