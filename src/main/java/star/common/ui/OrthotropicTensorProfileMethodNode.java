/*
 * Tree node for an orthotropic tensor profile method. Its children are shown as profile nodes,
 * each renamed to the component name that the method reports for it. Simulation customize is both
 * its only menu action and its preferred action.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.OrthotropicTensorProfileMethod;
import star.common.Profile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;

public class OrthotropicTensorProfileMethodNode extends ClientServerObjectNode
{
  private OrthotropicTensorProfileMethod _profileMethod;

  public OrthotropicTensorProfileMethodNode(OrthotropicTensorProfileMethod aOrthotropicTensorProfileMethod)
      throws IntrospectionException
  {
    super(aOrthotropicTensorProfileMethod, aOrthotropicTensorProfileMethod);
    _profileMethod = aOrthotropicTensorProfileMethod;
  }

  @Override
  protected StarBeanNode createNode(Object obj) throws IntrospectionException
  {
    // Assumes every child object is a Profile; any other type causes a ClassCastException here.
    ProfileNode n = new ProfileNode((Profile) obj);
    String localName = _profileMethod.getNameForComponent(obj);
    // An empty component name leaves the profile node's default name in place.
    if (!localName.isEmpty()) {
      n.setName(localName);
    }
    return n;
  }

  public OrthotropicTensorProfileMethod getOrthotropicTensorProfileMethod()
  {
    return _profileMethod;
  }

  public Action getPreferredAction()
  {
    return SystemAction.get(SimulationCustomizeAction.class);
  }

  protected SystemAction[] createActions()
  {
    return new SystemAction[]{SystemAction.get(SimulationCustomizeAction.class)};
  }
}
