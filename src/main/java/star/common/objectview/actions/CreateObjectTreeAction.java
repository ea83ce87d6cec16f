/*
 * Opens a new, empty custom tree on the active root's process node by passing an empty object list
 * to the shared tree-creation helper.
 */
package star.common.objectview.actions;

import java.util.Collections;

import star.annotation.Internal;
import star.common.objectview.ObjectViewUtils;
import star.coremodule.actions.ActiveRootAction;
import star.locale.annotation.StarAction;

@StarAction(display = "New Custom Tree")
@Internal
public class CreateObjectTreeAction extends ActiveRootAction {

  protected String iconResource() {
    return null;
  }

  @Override
  public void performAction() {
    ObjectViewUtils.createCustomTree(getRootProcessObject().getRootProcessNode(), Collections.emptyList());
  }
}
