/*
 * Minimal node for a user function. It keeps a typed reference to the function and offers only the
 * superclass's edit action in its context menu.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.common.UserFunction;

public class UserFunctionNode extends NamedObjectNode {

  private UserFunction _userFunction;

  public UserFunctionNode(UserFunction aUserFunction) throws IntrospectionException {
    super(aUserFunction);
    _userFunction = aUserFunction;
  }

  public UserFunction getUserFunction() {
    return _userFunction;
  }

  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] { getEditAction() };
  }
}
