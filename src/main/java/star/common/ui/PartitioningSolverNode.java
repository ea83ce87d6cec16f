/*
 * A solver node for a partitioning solver that starts collapsed and adds a repartition-domain
 * action to the solver-specific actions.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.LinkedList;

import org.openide.util.actions.SystemAction;

import star.common.PartitioningSolver;
import star.common.actions.RepartitionDomainAction;

public class PartitioningSolverNode extends SolverNode
{

  
  public PartitioningSolverNode(PartitioningSolver solver) throws IntrospectionException
  {
    super(solver,solver);
  }
  
  @Override
  public boolean autoExpand() {
    return false;
  }
  
  @Override
  protected Collection<SystemAction> getSolverSpecificActions() {
    // Builds a new list on each call, holding only the repartition action.
    Collection<SystemAction> actions = new LinkedList<SystemAction>();
    actions.add(SystemAction.get(RepartitionDomainAction.class));
    return actions;
  }
}
