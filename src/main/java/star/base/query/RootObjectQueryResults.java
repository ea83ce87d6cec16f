package star.base.query;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.common.RootObject;

/**
 * Query results that are queried on some {@link RootObject}
 */
class RootObjectQueryResults extends AbstractQueryResults {
    private static final String propertyKey = "ObjectRegistry";

    /**
     * Constructor.
     *
     * @param query A query.
     * @param rootObject A root object.
     */
    public RootObjectQueryResults(Query query, RootObject rootObject) {
        super(query);
        this.rootObject = rootObject;
    }

    /** {@inheritDoc} */
    @Override
    protected Collection<ClientServerObject> execute(NeoProperty props) {

        // The query runs on the root object as "RegistryExecuteQuery". The matches come back under
        // "ResultList" and are resolved through the root object's registry.
        final NeoProperty queryFilterResponse = rootObject.execute("RegistryExecuteQuery", props);
        final Vector<ClientServerObject> results
                = queryFilterResponse.getObjectVector("ResultList", rootObject.getObjectRegistry());

        return results;
    }

    /** {@inheritDoc} */
    @Override
    protected void setCommandArgs(NeoProperty props) {
        // Every command sends 0 under the "ObjectRegistry" key.
        props.put(propertyKey, 0);
    }
}
