/*
 * Builds a custom tree from the query filters behind the selected filter nodes. It collects each
 * node's filter in lookup order and hands the list, with the active root's process node, to the
 * shared helper.
 */
package star.common.objectview.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.annotation.Internal;
import star.base.query.QueryFilter;
import star.base.query.ui.QueryFilterNode;
import star.common.objectview.ObjectViewUtils;
import star.coremodule.actions.ActiveRootAction;
import star.locale.annotation.StarAction;

@Internal
@StarAction(display = "New Custom Tree")
public class NewFromFilterResultsAction extends ActiveRootAction {
  @Override
  public void performAction() {
    final Collection<QueryFilterNode> queryFilterNodes = lookupObjects(QueryFilterNode.class);
    final List<QueryFilter> queryFilters = new ArrayList<>();
    // With no filter nodes selected, the list stays empty and is still passed on.
    for (QueryFilterNode filterNode : queryFilterNodes) {
      queryFilters.add(filterNode.getQueryFilter());
    }
    ObjectViewUtils.createCustomTreeFromFilter(getRootProcessObject().getRootProcessNode(), queryFilters);
  }
}
