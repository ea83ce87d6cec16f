/*
 * Calls reload on the UserLibrary returned by the current lookup.
 */
package star.coremodule.actions;

import star.common.UserLibrary;
import star.locale.annotation.StarAction;

@StarAction(display = "Reload Library")
public class ReloadUserLibraryAction extends ActiveSimulationAction {
  @Override public void performAction() {
    UserLibrary ul = lookupObject(UserLibrary.class);
    ul.reload();
  }
}
