/*
 * Node for a user library whose display name follows the library's presentation name. The
 * constructor registers a strongly held property listener and sets the name once. Each later
 * LibraryName change sets it again, and finish removes the listener. Deleting the node destroys
 * the library itself.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.UserLibrary;
import star.coremodule.actions.ReloadUserLibraryAction;

public class UserLibraryNode extends ClientServerObjectManagerNode {

  private UserLibrary _userLibrary;
  private NameChangeListener _nameChangeListener = new NameChangeListener();

  public UserLibraryNode(UserLibrary userLibrary) throws IntrospectionException {
    super(userLibrary);
    _userLibrary = userLibrary;
    // The listener is registered before the first name is set, so no later rename is missed;
    // finish must run to unregister it.
    _userLibrary.addPropertyChangeListener(_nameChangeListener);
    superSetName();
  }

 
  @Override
  public void finish() {
    _userLibrary.removePropertyChangeListener(_nameChangeListener);
    super.finish();
  }
  
  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] { SystemAction.get(ReloadUserLibraryAction.class),
                                SystemAction.get(DeleteAction.class) };
  }

  public UserLibrary getUserLibrary() {
    return _userLibrary;
  }

  @Override
  public boolean canDestroy() {
    return true;
  }

  @Override
  public void destroy() {
    _userLibrary.destroy();
  }
  
  private void superSetName() {
    super.setName(_userLibrary.getPresentationName());
  }

  private class NameChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Other property names are ignored; only a library name change renames the node.
      if (evt.getPropertyName().equals("LibraryName")) {
        superSetName();
      }
    }
  }
}
