/*
 * Wraps an axisymmetric tensor profile method as a tree node whose children are profile nodes.
 * Each child gets the method's name for that component when one is given. The customize action
 * serves both as the double-click action and as the only popup menu entry. The method passed to
 * the constructor is kept for child naming and for the getter.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.AxisymmetricTensorProfileMethod;
import star.common.Profile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;

public class AxisymmetricTensorProfileMethodNode
extends ClientServerObjectNode {

  private AxisymmetricTensorProfileMethod _profileMethod;


  public AxisymmetricTensorProfileMethodNode(AxisymmetricTensorProfileMethod profileMethod)
  throws IntrospectionException {
    super(profileMethod, profileMethod);

    _profileMethod = profileMethod;
  }

  //-- create children nodes for components
  @Override
  protected StarBeanNode createNode(Object obj) throws IntrospectionException {
    // The cast requires every child object to be a Profile; any other type throws
    // ClassCastException here.
    ProfileNode n = new ProfileNode((Profile)obj);

    String localName = _profileMethod.getNameForComponent(obj);
    // An empty component name leaves the ProfileNode with the name it was given at construction.
    if (!localName.isEmpty())
      n.setName(localName);

    return n;
  }

//-- access to the profile method object
  public AxisymmetricTensorProfileMethod getAxisymmetricTensorProfileMethod()
  {
    return _profileMethod;
  }

//-- double click -> Customize Action
  @Override
  public Action getPreferredAction()
  {
    return SystemAction.get(SimulationCustomizeAction.class);
  }

//-- add Customize Action to the popup menu
  @Override
  protected SystemAction[] createActions()
  {
    // This is the same action that getPreferredAction returns, so double-click and the menu do the
    // same thing.
    return new SystemAction[] {
      SystemAction.get(SimulationCustomizeAction.class)
      };
  }
}
