/*
 * Presents a PartCurveManager as a tree node whose context menu comes wholly from the enclosing
 * GeometryPartNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.LinkedList;

import javax.swing.Action;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.PartCurveManager;

/**
 * This class provides the GUI nodes of the PartCurveManager within a Simulation.
 */

public class PartCurveManagerNode extends ClientServerObjectManagerNode
{
  public PartCurveManagerNode(PartCurveManager aPartCurveManager) throws IntrospectionException
  {
    super(aPartCurveManager);
  }

  public PartCurveManager getPartCurveManager()
  {
    return (PartCurveManager) getBean();
  }

  // node actions
  public Action[] getActions(boolean ctxt)
  {
    LinkedList<Action> allActs = new LinkedList<Action>();
    // The ctxt flag is passed on so the parent part node decides which part-curve manager actions
    // to show.
    LinkedList<Action> actsFromPart = 
      getParentPartNode().getPartCurveManagerActions(ctxt);
    allActs.addAll(actsFromPart);
    return allActs.toArray(new Action[allActs.size()]);
  }

  private GeometryPartNode getParentPartNode()
  {
    return getParentNodeAs(GeometryPartNode.class);
  }
}
