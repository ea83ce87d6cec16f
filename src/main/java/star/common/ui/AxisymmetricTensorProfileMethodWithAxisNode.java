/*
 * Tree node for an axisymmetric tensor profile method with an axis. Each child is shown as a
 * profile node, renamed to the name the method reports for that component when that name is not
 * empty. Customize is both the only menu action and the default action.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.AxisymmetricTensorProfileMethodWithAxis;
import star.common.Profile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;

public class AxisymmetricTensorProfileMethodWithAxisNode extends ClientServerObjectNode {
  public AxisymmetricTensorProfileMethodWithAxisNode(AxisymmetricTensorProfileMethodWithAxis aAxisymmetricTensorProfileMethod)
    throws IntrospectionException
  {
    super(aAxisymmetricTensorProfileMethod, aAxisymmetricTensorProfileMethod);
    _profileMethod = aAxisymmetricTensorProfileMethod;
  }

  @Override
  protected StarBeanNode createNode(Object obj) throws IntrospectionException {
    // Each child object is cast to Profile, so a child of any other type throws ClassCastException
    // here.
    ProfileNode profileNode = new ProfileNode((Profile)obj);
    String localName = _profileMethod.getNameForComponent(obj);
    // An empty local name leaves the profile node with its own default name.
    if (!localName.isEmpty()) {
      profileNode.setName(localName);
    }
    return profileNode;
  }
  public AxisymmetricTensorProfileMethodWithAxis getAxisymmetricTensorProfileMethod() {
    return _profileMethod;
  }

  @Override
  public Action getPreferredAction() {
    return SystemAction.get(SimulationCustomizeAction.class);
  }

  @Override
  protected SystemAction [] createActions() {
    return new SystemAction[] {
      SystemAction.get(SimulationCustomizeAction.class)
    };
  }

  /**
   * The method is kept with its own type so that createNode can look up component names without
   * casting the bean.
   */
  private AxisymmetricTensorProfileMethodWithAxis _profileMethod;
}
