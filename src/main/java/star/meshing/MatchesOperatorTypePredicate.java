package star.meshing;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.QueryFilterOperator;

/**
 * Predicate that holds a query filter operator.
 */
public abstract class MatchesOperatorTypePredicate
extends RepairQueryPredicate
{
    /**
     * @hidden
     */
    protected static final String KEY_OPERATOR = "MatchesOperator";

    /**
     * Bound to KEY_OPERATOR so that it addresses the same entry that toProperties writes.
     */
    protected static class OperatorCriteriaDescriptorBase
    extends CachedEnumCriteriaDescriptor<QueryFilterOperator>
    {
        public OperatorCriteriaDescriptorBase()
        {
            super(QueryFilterOperator.class);
        }

        @Override
        public String getKey()
        {
            return KEY_OPERATOR;
        }
    }

    /**
     * Never null once constructed, because every constructor goes through setOperator, which
     * rejects null.
     */
    private QueryFilterOperator operator = null;

    /**
     * @param operator can't be null
     */
    public MatchesOperatorTypePredicate(QueryFilterOperator operator)
    {
        setOperator(operator);
    }


    /**
     * @param creator Creates result from properties. Can't be null.
     * @param properties Properties to create result from. Can't be null.
     * @hidden Create way to construct object with Properties
     */
    @Internal
    public MatchesOperatorTypePredicate(RepairQueryPredicateCreator creator, NeoProperty properties)
    {
        Objects.requireNonNull(properties, "properties may not be null");

        setOperator(properties.getEnum(KEY_OPERATOR, QueryFilterOperator.class));
    }

    /**
     * @hidden
     * @param values
     */
    @Internal
    public MatchesOperatorTypePredicate(Map<String, Object> values)
    {
        Objects.requireNonNull(values, "values may not be null");
        // toMap stores the enum itself, so the value must be a QueryFilterOperator or the cast
        // throws. A missing key yields null, which setOperator rejects.
        setOperator((QueryFilterOperator) values.get(KEY_OPERATOR));
    }

    /**
     * Returns enum value of the operator.
     * @return enum value of the operator.
     */
    public QueryFilterOperator getOperator()
    {
        return operator;
    }

    private void setOperator(QueryFilterOperator operator)
    {
        this.operator = Objects.requireNonNull(operator, "operator may not be null");
    }


    /**
     * @param includeChildren Whether to include child predicates in the string generation.
     * Not relevant to Leaf. Leaves have no children.
     * @hidden
     */
    @Override
    protected String toString(boolean includeChildren)
    {
        return getOperator().getPresentationName();
    }


    /**
     * @hidden
     */
    @Override
    protected NeoProperty toProperties()
    {
        NeoProperty properties = super.toProperties();
        // Stores the operator's value rather than the enum. The NeoProperty constructor reads it
        // back with getEnum.
        properties.put(KEY_OPERATOR, getOperator().getValue());
        return properties;
    }


    /**
     * @hidden
     */
    @Override
    protected Map<String, Object> toMap()
    {
        Map<String, Object> map = super.toMap();
        map.put(KEY_OPERATOR, getOperator());
        return map;
    }


    /**
     * @hidden
     */
    @Override
    public int hashCode()
    {
        // Hashes only the operator. Objects equal under equals share an operator, so they hash
        // alike.
        return Objects.hash(getOperator().getValue());
    }


    /**
     * @hidden
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof MatchesOperatorTypePredicate))
        {
            return false;
        }
        MatchesOperatorTypePredicate old = (MatchesOperatorTypePredicate) obj;
        // Identity comparison is enough for enum constants.
        if (this.getOperator() != old.getOperator())
        {
            return false;
        }

        return super.equals(obj);
    }

    /**
     * @hidden
     * @param args
     */
    protected void getJournalConstructorArgs(List<NeoJournableArgument> args)
    {
        // The single argument matches the public constructor that takes an operator.
        args.add(new NeoEnumArg(getOperator()));
    }
}
