package star.common.ui;

import java.beans.IntrospectionException;
import java.util.LinkedList;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.PartContactManager;
import star.coremodule.actions.RefreshAction;

/**
 *  This class provides the GUI nodes of the PartContactManager within a Simulation.
  */


public class PartContactManagerNode extends ClientServerObjectManagerNode
{
  public PartContactManagerNode(PartContactManager aPartContactManager) throws IntrospectionException
  {
    super(aPartContactManager);
  }

  // node actions
  public Action[] getActions(boolean ctxt)
  {
    LinkedList<SystemAction> allActs = new LinkedList<SystemAction>();
    allActs.add(getEditAction());
    // Meshing actions are resolved by class name through Instantiator, so this module does not
    // reference star.meshing classes at compile time; one this build lacks is left out.
    GeometryPartNode.addIfPresent(allActs, "star.meshing.actions.FindPartPartContactsAction");
    GeometryPartNode.addIfPresent(allActs, "star.meshing.actions.StartClosePartBrowserAction");
    GeometryPartNode.addIfPresent(allActs, "star.meshing.actions.CreatePartPartContactAction");
    allActs.add(SystemAction.get(RefreshAction.class));
    // List order is menu order: edit, find contacts, part browser, create contact, refresh.
    return allActs.toArray(new Action[allActs.size()]);
  }
}
