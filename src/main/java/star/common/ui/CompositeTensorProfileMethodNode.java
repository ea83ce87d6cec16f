package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.CompositeTensorProfileMethod;
import star.common.ScalarProfile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * A node in the Simcenter STAR-CCM+ tree that represents a composite tensor profile.
 */
public class CompositeTensorProfileMethodNode extends ClientServerObjectNode {

  private CompositeTensorProfileMethod _profileMethod;

  public CompositeTensorProfileMethodNode(CompositeTensorProfileMethod
      aProfileMethod) throws IntrospectionException {
    // The profile method is passed as both superclass arguments, and a reference to it is kept for
    // naming child nodes.
    super(aProfileMethod, aProfileMethod);
    _profileMethod = aProfileMethod;
  }

  @Override
  protected StarBeanNode createNode(Object obj) throws IntrospectionException {
    // Every child object is cast to ScalarProfile, so a child of any other type fails here with a
    // ClassCastException.
    ScalarProfileNode n = new ScalarProfileNode((ScalarProfile) obj);
    String localName = _profileMethod.getNameForComponent(obj);
    // An empty component name leaves the node with its default name instead of blanking it.
    if (!localName.isEmpty()) {
      n.setName(localName);
    }
    return n;
  }

  /**
   * @return the composite tensor profile method
   */
  public CompositeTensorProfileMethod getCompositeTensorProfileMethod() {
    return _profileMethod;
  }

  @Override
  public Action getPreferredAction() {
    // The preferred action is the same customize action that createActions lists as the node's
    // only action.
    return SystemAction.get(SimulationCustomizeAction.class);
  }

  /**
   * Creates the actions associated with a node.
   *
   * @return An array of actions.
   */
  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] {
        SystemAction.get(SimulationCustomizeAction.class)
    };
  }
}
