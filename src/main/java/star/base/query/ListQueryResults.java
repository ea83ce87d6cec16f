/*
 * Runs a query over an explicit list of client-server objects by sending "ListExecuteQuery" to the
 * root object of the list's first element, then reading the matched objects from the "ResultList"
 * vector of the response. setCommandArgs puts the list into a property set under "ObjectList", and
 * execute sends whatever property set it is given.
 */
package star.base.query;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.coremodule.ApplicationManager;

class ListQueryResults extends AbstractQueryResults {

    private static final String propertyKey = "ObjectList";

    private List<ClientServerObject> objsToQuery;

    public ListQueryResults(Query query, List<ClientServerObject> objList) {
        super(query);

        objsToQuery = objList;

        if(null == objList || objList.isEmpty()) {
            rootObject = null;
        } else {
            rootObject = ApplicationManager.getSingleton().getRootObject(objsToQuery.get(0));
        }
    }

    @Override
    public Collection<ClientServerObject> execute(NeoProperty props) {
        Collection<ClientServerObject> results = Collections.emptyList();
        // This uses the same null-or-empty test as the constructor, so rootObject is only used
        // when it was assigned. An empty list gives an empty collection and makes no server call.
        if(null != objsToQuery && !objsToQuery.isEmpty()) {
            NeoProperty queryFilterResponse = rootObject.execute("ListExecuteQuery", props);
            results = queryFilterResponse.getObjectVector("ResultList", rootObject.getObjectRegistry());
        }
        return results;
    }

    @Override
    public void setCommandArgs(NeoProperty props) {
        NeoCommandHelper.addClientServerObjectsTo(props, propertyKey, objsToQuery);
    }
}
