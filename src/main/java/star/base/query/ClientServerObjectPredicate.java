package star.base.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoProperty;
import star.coremodule.CollectionsCsoEqualityComparator;
import star.coremodule.CsoEqualityComparator;

/**
 * Base for predicates that compare against a set of client-server objects, with the operator held
 * as an int index.
 */
@SuppressWarnings("WeakerAccess")
abstract class ClientServerObjectPredicate<T extends ClientServerObject> extends QueryPredicate {
    // Property keys.
    static final String KEY_OPERATOR = "Operator";
    static final String KEY_OBJ = "Object";

    private int operatorIndex;
    /**
     * setObjects always replaces this with a CsoSet. It stays an empty list when no objects are
     * given.
     */
    private Collection<T> clientServerObjects = new ArrayList<>();

    protected ClientServerObjectPredicate(int operatorIndex, Collection<? extends T> objs) {
        setObjects(objs);
        this.operatorIndex = operatorIndex;
    }

    protected ClientServerObjectPredicate(QueryPredicateCreator creator, NeoProperty props) {
        // A missing "Object" entry leaves the set empty. This matches toProperties, which omits
        // the entry for an empty set.
        if (props.containsKey(KEY_OBJ))
            setObjects(props.getObjectVector(KEY_OBJ, creator.getRootObject().getObjectRegistry()));

        // The "Operator" entry is always read here, so it must be present.
        operatorIndex = props.getInt(KEY_OPERATOR);
    }

    /**
     * This constructor does not read the operator from the map, so operatorIndex stays 0.
     */
    protected ClientServerObjectPredicate(Map<String, Object> values) {
        Objects.requireNonNull(values, "map values may not be null");

        if (values.containsKey(KEY_OBJ)) {
            // A single object is wrapped in a one-element list; any other value is cast to a
            // collection without a check.
            if (values.get(KEY_OBJ) instanceof ClientServerObject) {
                @SuppressWarnings("unchecked")
                T obj = (T)values.get(KEY_OBJ);
                setObjects(Arrays.asList(obj));
            }
            else
                setObjects((Collection<T>)values.get(KEY_OBJ));
        }
    }

    protected abstract Class<T> getObjectType();

    /**
     * <p>Gets the objects to be compared by the query.</p>
     *
     * @return the objects
     */
    @Override
    public Collection<T> getObjects() {
        return clientServerObjects;
    }

    /**
     * <p>Sets the objects to be compared by the query.</p>
     *
     * @param objs a new list of objects to be associated to the query
     */
    private void setObjects(Collection<? extends T> objs) {
        // Creating a copy of the parameter to ensure that there objects will not
        // be added by adding to the referenced collection.
        clientServerObjects = new CsoSet<T>(objs);
    }

    /**
     * <p>Gets the index of the selected comparison operator.</p>
     *
     * @return the operator index
     */
    protected int getOperatorIndex() {
        return operatorIndex;
    }

    /**
     * <p>Sets the comparison operator from its index.</p>
     *
     * @param  index the index of the operator to be used for the query
     */
    protected void setOperatorIndex(int index) {
        operatorIndex = index;
    }

	protected String getObjectNames() {
        // Names come from the set's toString.
        return clientServerObjects.toString();
    }

    /**
     * <p>The operator argument to be included in the journal for the query.</p>
     *
     * @return the journal argument
     */
    protected abstract Enum<?> getOperatorJournalArgument();

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        List<NeoJournableArgument> args = new ArrayList<>(2);
        args.add(new NeoEnumArg(getOperatorJournalArgument()));
        // The set is copied to a list for the journal argument, in the set's iteration order.
        args.add(new NeoJournalObjectListArg(this.getObjectType(), new ArrayList<>(this.clientServerObjects)));
        return args;
    }

    @Override
    public int hashCode() {
        // The hash covers the operator index and the objects, the same fields equals compares.
        return Objects.hash(operatorIndex, clientServerObjects);
    }

    @Override
    public boolean equals(Object obj) {
        return equals(obj, new CollectionsCsoEqualityComparator());
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object obj, CsoEqualityComparator comparator) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        // The classes must match exactly, unlike AbstractQuery.equals. Two different subclasses
        // with the same operator and objects are unequal.
        if (getClass() != obj.getClass())
            return false;

        ClientServerObjectPredicate<?> other = (ClientServerObjectPredicate<?>) obj;

        if (operatorIndex != other.operatorIndex)
            return false;

        // Objects are compared with the given comparator, not with their own equals.
        return comparator.equals(clientServerObjects, other.clientServerObjects);
    }

    @Override
    protected NeoProperty toProperties() {
        NeoProperty properties = super.toProperties();

        // An empty set omits the key, and the property constructor then leaves the set empty.
        if (!clientServerObjects.isEmpty())
            properties.put(KEY_OBJ, NeoCommandHelper.getObjectsAsKeys(clientServerObjects));

        properties.put(KEY_OPERATOR, operatorIndex);

        return properties;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        // The map holds the predicate's own set, not a copy.
        map.put(KEY_OBJ, this.clientServerObjects);
        return map;
    }
}
