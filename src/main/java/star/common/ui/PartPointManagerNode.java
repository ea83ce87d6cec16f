/*
 * A tree node for a part's point manager that has no menu of its own: getActions copies into a new
 * array whatever the GeometryPartNode returned by getParentNodeAs supplies for point managers.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.LinkedList;

import javax.swing.Action;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.PartPointManager;

public class PartPointManagerNode extends ClientServerObjectManagerNode
{
  public PartPointManagerNode(PartPointManager aPartPointManager) throws IntrospectionException
  {
    super(aPartPointManager);
  }

  public PartPointManager getPartPointManager() {
    return (PartPointManager)getBean();
  }

    public Action[] getActions(boolean ctxt) {
        LinkedList<Action> allActs = new LinkedList<Action>();

        // Expects a GeometryPartNode from getParentNodeAs, and passes the ctxt flag through
        // unchanged.
        LinkedList<Action> actsFromPart = getParentPartNode().getPartPointManagerActions(ctxt);
        allActs.addAll(actsFromPart);

        return allActs.toArray(new Action[allActs.size()]);
    }

  private GeometryPartNode getParentPartNode() {
    return getParentNodeAs(GeometryPartNode.class);
  }

}
