/*
 * Query results that are fetched again on each call. getObjects wraps the query's properties under
 * "Query", lets the subclass add its own arguments, and then runs the subclass command. size and
 * isEmpty each call getObjects, so each of them runs the query again.
 */
package star.base.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.common.RootObject;

abstract class AbstractQueryResults implements QueryResult {

    private Query query;
    protected RootObject rootObject;
    protected final String queryResultsKey = "ResultList";


    public AbstractQueryResults(Query query){
        this.query = query;
    }

    protected abstract Collection<ClientServerObject> execute(NeoProperty commandArgs);
    protected abstract void setCommandArgs(NeoProperty commandArgs);

    @Override
    public Collection<ClientServerObject> getObjects() {
        List<ClientServerObject> results = new ArrayList<ClientServerObject>();
        NeoProperty commandArgs = new NeoProperty();
        commandArgs.put("Query", query.toProperties());
        setCommandArgs(commandArgs);
        // The result of execute is cast to List, so a subclass returning another kind of
        // Collection fails here; the ArrayList created above is replaced.
        results = (List) execute(commandArgs);
        return results;
    }

    @Override
    public int size(){
        return getObjects().size();
    }

    @Override
    public boolean isEmpty(){
        return this.size()== 0;
    }
      
}
