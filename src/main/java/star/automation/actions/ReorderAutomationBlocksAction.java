/*
 * Opens the reorder dialog for the AutomationBlockManager found by lookup, and is enabled only
 * while that manager has at least two children.
 */
package star.automation.actions;

import star.automation.AutomationBlockManager;
import star.automation.ui.ReorderAutomationBlocksDialog;
import star.coremodule.actions.DialogAction;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

@StarAction(display="Reorder...")
public class ReorderAutomationBlocksAction
    extends DialogAction {

  protected BasicDialog createDialog() {
    AutomationBlockManager manager = lookupObject(AutomationBlockManager.class);
    return new ReorderAutomationBlocksDialog(manager);
  }
  
  /**
   * Overload that takes the manager directly and skips the lookup.
   */
  public BasicDialog createDialog(AutomationBlockManager manager) {
    return new ReorderAutomationBlocksDialog(manager);
  }
  
  /**
   * A false request passes straight through. A true request is downgraded: a missing manager
   * recurses into the false branch, and a manager with one child gives 1 > 1, which is false, so
   * the action stays disabled.
   */
  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      AutomationBlockManager manager = lookupObject(AutomationBlockManager.class);
      if (manager == null) {
        setEnabled(false);
      } else {
        super.setEnabled(manager.getChildrenCount() > 1);
      }
    }
  }
}
