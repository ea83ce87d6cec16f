/*
 * Tree node for a user field function. It adds copy, paste, delete and rename after a separator
 * and accepts pastes of any connected compiled field function. Deleting it removes its function
 * from the simulation's field function manager.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.common.CompiledFieldFunction;
import star.common.UserFieldFunction;
import star.coremodule.actions.RenameObjectAction;

public class UserFieldFunctionNode extends CompiledFieldFunctionNode {
  public UserFieldFunctionNode(UserFieldFunction fieldFunction) throws IntrospectionException {
    super(fieldFunction);
  }

  @Override
  protected SystemAction[] createNodeSpecificActions() {
    // The leading null puts a separator ahead of these node-specific actions.
    return new SystemAction[] {null,
                               SystemAction.get(CopyAction.class),
                               SystemAction.get(PasteAction.class),
                               SystemAction.get(DeleteAction.class),
                               SystemAction.get(RenameObjectAction.class) };
  }

  @Override
  protected boolean canPaste(ClientServerObject other) {
    // isConnected is checked first, so a disconnected object is refused before its type is looked
    // at.
    return other.isConnected() && other instanceof CompiledFieldFunction;
  }

  @Override
  public boolean canDestroy() {
    return true;
  }

  @Override
  public void destroy() throws IOException {
     getSimulation().getFieldFunctionManager().remove(getFieldFunction());
  }
}
