/*
 * Shows an IsotropicTensorProfileMethod as a node whose children are ProfileNodes. Each child is
 * renamed with the component name that the method reports for that child object.
 * SimulationCustomizeAction is both the preferred action and the only entry in the action menu.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.IsotropicTensorProfileMethod;
import star.common.Profile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * Neo node for the Isotropic Tensor Profile Method class.
 *
 */
public class IsotropicTensorProfileMethodNode extends ClientServerObjectNode {

  private IsotropicTensorProfileMethod _profileMethod;

  public IsotropicTensorProfileMethodNode(final IsotropicTensorProfileMethod aIsotropicTensorProfileMethod)
      throws IntrospectionException {

    super(aIsotropicTensorProfileMethod, aIsotropicTensorProfileMethod);

    _profileMethod = aIsotropicTensorProfileMethod;
  }

  @Override
  protected StarBeanNode createNode(final Object obj) throws IntrospectionException {
    // Every child object is cast to Profile, so a child of any other type throws
    // ClassCastException here.
    final ProfileNode n = new ProfileNode((Profile) obj);

    final String localName = _profileMethod.getNameForComponent(obj);

    // An empty component name leaves the node with its default name rather than blanking it.
    if (!localName.isEmpty())
      n.setName(localName);

    return n;
  }

  public IsotropicTensorProfileMethod getIsotropicTensorProfileMethod() {
    return _profileMethod;
  }

  @Override
  public Action getPreferredAction() {
    return SystemAction.get(SimulationCustomizeAction.class);
  }

  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] { SystemAction.get(SimulationCustomizeAction.class), };
  }
}
