package star.base.query;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.GroupableObjectManager;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.RootObject;
import star.common.Simulation;
import star.common.ToolsManager;
import star.locale.annotation.StarBean;

/**
 * A manager for {@link QueryFilter query filter} objects of a given root object.
 * Filters can be created, modified, or removed.
 * 
 */
@StarBean(display = "Filters", hint = "Filters to limit sets of objects based on defined criteria")
public class QueryFilterManager extends GroupableObjectManager<QueryFilter>
        implements ToolsManager {

    public QueryFilterManager(ClientServerObjectKey key) {super(key);}

    /**
     * @deprecated use {@link #getRootObject()}
     */
    @Deprecated
    public Simulation getSimulation() {
        RootObject root = getRootObject();
        return root instanceof Simulation ? (Simulation) root : null;
    }

    /**
     * Returns the root object for this manager.
     *
     * @return The manager's root object.
     */
    public RootObject getRootObject() {
        // Assumes the parent is a RootObject. Any other parent throws a ClassCastException.
        return (RootObject) getParent();
    }

    /**
     * Creates a {@link QueryFilter filter} using the specified arguments.
     * 
     * @param name The name of the newly created filter.
     * @param query The filter's query.
     * @return The new filter, or null if {@code query} is null.
     */
    public QueryFilter createQueryFilter(String name, Query query) {
        // A null query returns null without running any command or writing to the journal.
        if (query != null) {
            NeoProperty args = new NeoProperty();
            args.put("Query", query.toProperties());
            args.put("Name", name);
            args.put("RootObject", getRootObject());

            // The command runs before journaling. The new filter is then looked up from the
            // response through the object registry.
            NeoProperty response = execute("AddQueryFilter", args);
            methodToJournal("createQueryFilter", new NeoStringArg(name), query);
            return (QueryFilter) response.getObject("QueryFilter", getObjectRegistry());
        }
        return null;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return QueryFilter.class;
    }

}
