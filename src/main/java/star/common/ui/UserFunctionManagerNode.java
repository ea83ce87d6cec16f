/*
 * Node for the user function manager. Its only menu action starts a new user library, and it
 * offers a single new type labelled with the localized user library text. Choosing that type calls
 * CreateUserLibraryAction.execute, so creation is handed to that action.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.UserFunctionManager;
import star.coremodule.actions.CreateUserLibraryAction;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

public class UserFunctionManagerNode extends ClientServerObjectManagerNode {

  public UserFunctionManagerNode(UserFunctionManager aUserFunctionManager) throws IntrospectionException {
    super(aUserFunctionManager);
  }

  public UserFunctionManager getUserFunctionManager() {
    // Casts the bean given to the constructor back to its manager type.
    return (UserFunctionManager)(getBean());
  }

  ///////////////////////////////////////////////////////////////////////////
  // Create actions for the Create pop-up menu and display in the Create menu
  ///////////////////////////////////////////////////////////////////////////

  @StarAction(display = "New User Library...")
  public static class NewUserLibraryAction extends NewObjectAction {
  }

  @Override
  protected SystemAction [] createActions() {
    // Lists only the new library action in place of any actions the superclass would supply.
    return new SystemAction[] { SystemAction.get(NewUserLibraryAction.class) };
  }

  ////////////////////////////////////////////////////////////////////
  // NewType Classes
  ////////////////////////////////////////////////////////////////////

  @StarField("User Library...")
  private static final String USER_LIBRARY_LABEL = Localizer.getField("USER_LIBRARY_LABEL");

  @Override
  public NewType[] getNewTypes() {
    return new NewType[] { new UserLibraryType() };
  }

  private class UserLibraryType extends NewType {

    @Override
    public String getName() {
      return USER_LIBRARY_LABEL;
    }

    @Override
    public HelpCtx getHelpCtx() {
      // The help context is keyed by the runtime class of this new type.
      return new HelpCtx(this.getClass());
    }

    @Override
    public void create() throws IOException {
      // Creation happens entirely in the action; this node neither receives nor selects the new
      // library.
      CreateUserLibraryAction.execute();
    }
  }
}
