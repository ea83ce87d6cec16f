package star.base.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.query.ui.QueryFilterNode;
import star.base.query.ui.QuerySelectDialog;
import star.coremodule.actions.DialogAction;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.SimulationView;
import star.locale.annotation.StarAction;

/**
 * An action that displays a dialog with the results of a query filter.  This action will allow the user to select
 * the results which will become selected in the {@link SimulationView} that the {@link QueryFilterNode} is contained in.
 */
@Deprecated
@StarAction(
        display = "Select Results..."
)
public class SelectFromFilterAction extends DialogAction {
    @Override
    protected BasicDialog createDialog() {
        Collection<QueryFilterNode> queryFilterNodes = lookupObjects(QueryFilterNode.class);

        // Only the first node's view is kept. If the selected filters come from several views, the
        // results are shown against the first one, and the view stays null when nothing is
        // selected.
        SimulationView view = null;
        List<QueryFilter> queries = new ArrayList<>();
        for (QueryFilterNode node : queryFilterNodes) {
            queries.add(node.getQueryFilter());
            if (view == null) {
                view = node.getSimulationView();
            }
        }

        return new QuerySelectDialog(queries, view);
    }
}
