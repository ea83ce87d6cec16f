package star.base.query;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.common.RootObject;
import star.common.Selectable;
import star.common.Simulation;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Represents a persistent entity that can provide an interactive view of a set
 * of related criteria. Criteria is typically in the form of a {@link Query
 * query} or {@link Predicate predicate}. Filters also provide a mechanism of
 * grouping, outside of type, entities of interest.
 */
@StarBean(display = "Query Filter",
          hint = "A filter that can limit sets of objects based on defined criteria",
          visualId = "filterIcon")
public class QueryFilter extends NamedObject implements Selectable {

    /**
     * Key of the neo property that holds the stored query. It is also the property name reported
     * by setQuery's change event.
     */
    static final String KEY_QUERY = "Query";

    public QueryFilter(ClientServerObjectKey key) {super (key);}

    /**
     * Returns an interactive {@link Query} enabling the definition and
     * execution of underlying criteria.
     *
     * @return The created query.
     */
    @StarBeanProperty(display = "Query",
                      hint = "The query defining the criteria for this filter",
                      editor = QueryPropertyEditor.class,
                      booleanValues = @StarBeanProperty.BooleanValue(key = "AllowGrouping",
                                                                     value = false))
    public Query getQuery() {
        // A new Query is built from the stored property on every call. Pass changed criteria to
        // setQuery to store them.
        return new Query(new ReflectionPredicateCreator(getRootObject()),
                         getNeoProperty(KEY_QUERY));
    }

    /**
     * Returns the owner of this {@code QueryFilter}.
     *
     * @return The filter's owner.
     */
    public QueryFilterManager getFilterManager() {
        // Assumes the parent is a QueryFilterManager. Any other parent throws a
        // ClassCastException.
        return (QueryFilterManager) getParent();
    }

    /**
     * @deprecated use {@link #getRootObject()}
     */
    @Deprecated
    public Simulation getSimulation() {
        RootObject root = getRootObject();
        // Returns null when the root object is not a Simulation.
        return root instanceof Simulation ? (Simulation) root : null;
    }

    /**
     * Returns this filter's root object.
     *
     * @return The filter's root object.
     */
    public RootObject getRootObject() {
        // The root is resolved through the owning manager, so the filter must already be attached
        // to one.
        return getFilterManager().getRootObject();
    }

    /**
     * Updates the criteria of this filter to match that defined by the
     * specified {@code query}.
     *
     * @param query The new query.
     */
    public void setQuery(Query query) {
        // The value is stored first, then journaled, then a single change event is fired.
        // Listeners therefore see the new query.
        setSilently(KEY_QUERY, query.toProperties());
        methodToJournal("setQuery", query);
        firePropertyChange(KEY_QUERY);
    }

    /**
     * Destroys this filter by removing it from the {@link
     * QueryFilterManager filter manager}.
     */
    public void destroy() {
        getFilterManager().remove(this);
    }

    /**
     * Returns the set of objects that match the query criteria defined in this
     * filter.
     *
     * @return the set of objects of interest.
     */
    @SuppressWarnings("unchecked")
    public Collection<ClientServerObject> getObjects() {
        NeoProperty args = new NeoProperty();
        args.put("QueryFilter", this);
        // Matching runs as the root object's GetQueryClientServerObjects command. Returned objects
        // are resolved through the root's object registry.
        NeoProperty results = getRootObject().execute("GetQueryClientServerObjects", args);
        return results.getObjectVector("QueryObjects", getRootObject().getObjectRegistry());
    }
}
