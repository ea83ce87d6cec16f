/*
 * Tree node for a principal tensor profile method, whose child nodes are built as profile nodes. A
 * child takes the method's name for that component when the name is not empty. Its preferred
 * action, and its only action, is the simulation customize action.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.PrincipalTensorProfileMethod;
import star.common.Profile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * This class is a {@link ClientServerObjectNode} that provides interface to the PrincipalTensorProfileMethod.
 */
public class PrincipalTensorProfileMethodNode extends ClientServerObjectNode {

  /**
   * Kept so createNode can ask the method for component names.
   */
  private PrincipalTensorProfileMethod _profileMethod;

  /**
   * {@link PrincipalTensorProfileMethodNode} constructor function.
   *
   * @param aPrincipalTensorProfileMethod Instance of {@link PrincipalTensorProfileMethod}.
   * @throws IntrospectionException
   */
  public PrincipalTensorProfileMethodNode(PrincipalTensorProfileMethod aPrincipalTensorProfileMethod)
      throws IntrospectionException {
    super(aPrincipalTensorProfileMethod, aPrincipalTensorProfileMethod);
    this._profileMethod = aPrincipalTensorProfileMethod;
  }

  @Override
  protected StarBeanNode createNode(Object obj) throws IntrospectionException {
    // Every child object is cast to Profile, so a child of any other type raises
    // ClassCastException here.
    ProfileNode n = new ProfileNode((Profile) obj);
    String localName = _profileMethod.getNameForComponent(obj);
    // An empty name leaves the profile node with its default name.
    if (!localName.isEmpty()) {
      n.setName(localName);
    }
    return n;
  }

  /**
   * Gets the instance of PrincipalTensorProfileMethod.
   *
   * @return Instance of PrincipalTensorProfileMethod.
   */
  public PrincipalTensorProfileMethod getPrincipalTensorProfileMethod() {
    return _profileMethod;
  }

  @Override
  public Action getPreferredAction() {
    return SystemAction.get(SimulationCustomizeAction.class);
  }

  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] { SystemAction.get(SimulationCustomizeAction.class) };
  }
}
