/*
 * Presents an axisymmetric parameter as a client-server object node that offers only an edit
 * action and refuses every paste.
 */
package star.parameterization.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.parameterization.AxisymmetricParameter;

/**
 * An axisymmetric parameter node.
 *
 */
public class AxisymmetricParameterNode extends ClientServerObjectNode {

   public AxisymmetricParameterNode(AxisymmetricParameter param) throws IntrospectionException {
      super(param);
   }

   @Override
   protected SystemAction[] createActions() {
      return new SystemAction[]{getEditAction()};
   }

  @Override
  protected boolean canPaste(ClientServerObject other) {
    // Returns false for any source object, so nothing can be pasted onto this node.
    return false;
  }
}
