/*
 * Keeps a query alongside a manager's objects, stored as a nested property under "QueryResult"
 * that holds a "HasQuery" flag and, when a query is set, the query's serialized properties.
 * getQuery rebuilds a Query from those properties, so each call returns a new instance. Replacing
 * or reordering the objects first clears the query. Adding, removing or erasing objects is refused
 * while a query is set, so those edits only happen on a manager with no query.
 */
package star.base.query;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.common.RootObject;
import star.common.Simulation;

/**
 * This class represents a {@link ClientServerObjectManager} which also stores
 * the current {@link Query} whose results define the contents of this manager
 * @param <T> the type of objects contained in the manager
 */
public abstract class ManagerWithQuery<T extends ClientServerObject> extends ClientServerObjectManager<T> {

    private static String QUERY_RESULT_KEY = "QueryResult";
    private static String HAS_QUERY_KEY = "HasQuery";
    private static String QUERY_KEY = "Query";

    public ManagerWithQuery(ClientServerObjectKey key) {
        super(key);
    }

    /* Kept for backwards-compatibility. */
    @Deprecated
    protected Simulation getSimulation() {
        return Simulation.getInstance(this);
    }

    /**
     * @return true if a {@link Query} is associated with this Manager
     */
    public boolean hasQuery() {
        NeoProperty queryResult = getNeoProperty(QUERY_RESULT_KEY);
        // A query counts as present only when the flag exists, is true, and the query properties
        // exist. setQuery(null) stores a false flag and no query entry.
        return queryResult.containsKey(HAS_QUERY_KEY) &&
               queryResult.getBoolean(HAS_QUERY_KEY) &&
               queryResult.containsKey(QUERY_KEY);
    }

    public Query getQuery() {
        if(hasQuery()) {
            NeoProperty queryResult = getNeoProperty(QUERY_RESULT_KEY);
            ReflectionPredicateCreator predicateCreator =
                new ReflectionPredicateCreator(RootObject.getInstance(this));
            return new Query(predicateCreator, queryResult.getNeoProperty(QUERY_KEY));
        }
        return null;
    }

    public void setQuery(Query query) {
        setQuery(query, false);
    }

    public void setQuerySilently(Query query) {
        setQuery(query, true);
    }

    /**
     * The property is always stored silently. Only the non-silent path records the call in the
     * journal and then fires a change event for "QueryResult", in that order.
     */
    private void setQuery(Query query, boolean silent) {
        NeoProperty queryResult = new NeoProperty();
        boolean hasQuery = query != null;
        queryResult.put(HAS_QUERY_KEY, hasQuery);
        if(hasQuery) {
            queryResult.put(QUERY_KEY, query.toProperties());
        }

        setSilently(QUERY_RESULT_KEY, queryResult);
        if(!silent) {
            methodToJournal("setQuery", query);
            firePropertyChange(QUERY_RESULT_KEY);
        }
    }

    /**
     * Clear any query set on the corresponding manager before setting the objects
     */
    @Override
    public void setObjects(Collection<? extends T> v) {
        // The query is cleared through the journalled path, so its removal is recorded and
        // announced before the objects change.
        setQuery(null);
        super.setObjects(v);
    }

    @Override
    public void reorderObjects(Collection<? extends T> v) {
        setQuery(null);
        super.reorderObjects(v);
    }

    @Override
    public void reorderObjectsSilently(Collection<? extends T> v) {
        // Uses the silent clear, so this silent reorder creates no journal entry or property event
        // for the query either.
        setQuerySilently(null);
        super.reorderObjectsSilently(v);
    }

    @Override
    public void addObjects(Collection<? extends T> v) {
        // Adding to a set defined by a query is an error here rather than an implicit removal of
        // the query.
        if(hasQuery())
            throw new IllegalStateException("Cannot add objects with a query set. Call setQuery(null) before " +
                                            "attempting to add objects.");
        else
            super.addObjects(v);
    }

    @Override
    public void removeObjects(Collection<? extends T> v) {
        if(hasQuery())
            throw new IllegalStateException("Cannot remove objects with a query set. Call setQuery(null) before " +
                                            "attempting to remove objects.");
        else
            super.removeObjects(v);
    }

    @Override
    public void eraseObjects(Collection<? extends T> objects) {
        if(hasQuery())
            throw new IllegalStateException("Cannot erase objects with a query set. Call setQuery(null) before " +
                                            "attempting to erase objects.");
        else
            super.eraseObjects(objects);
    }
}
