/*
 * Runs a query over a manager's contents by sending "ManagerExecuteQuery" to the manager's root
 * object and reading the matched objects from the response's "ResultList". setCommandArgs stores
 * the manager itself under "Manager".
 */
package star.base.query;

import java.util.Collection;
import java.util.Collections;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.coremodule.ApplicationManager;

class ManagerQueryResults extends AbstractQueryResults {

    private static final String propertyKey = "Manager";

    private ClientServerObjectManager<?> manager;

    public ManagerQueryResults(Query query, ClientServerObjectManager<?> manager) {
        super(query);

        this.manager = manager;
        if(manager != null) {
            rootObject = ApplicationManager.getSingleton().getRootObject(manager);
        }
    }

    @Override
    public Collection<ClientServerObject> execute(NeoProperty props) {
        Collection<ClientServerObject> results = Collections.emptyList();
        // A null manager leaves rootObject unset, and an empty manager has nothing to match. Both
        // cases return an empty collection without contacting the server.
        if(null != manager && !manager.isEmpty()) {
            NeoProperty queryFilterResponse = rootObject.execute("ManagerExecuteQuery", props);
            results = queryFilterResponse.getObjectVector("ResultList", rootObject.getObjectRegistry());
        }
        return results;
    }

    @Override
    public void setCommandArgs(NeoProperty props) {
        props.put(propertyKey, manager);
    }
}
