/*
 * Submenu that lists the boundary-mode and part entity-mode empty hub interface actions, each
 * obtained through SystemAction.get.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "New Hub Interface")
public class CreateEmptyHubInterfaceAction extends SubMenuAction {
  
  public boolean useIcon() {
    return false;
  }

  /**
   * Both branches pass the requested state straight through, so this override adds no condition of
   * its own.
   */
  public void setEnabled(boolean enabled) {
    if (!enabled) {
      super.setEnabled(enabled);
    } else {  
      super.setEnabled(true);
    }
  }
  
  
  public SystemAction[] getActions() {
    return new SystemAction[] {
      SystemAction.get(CreateEmptyBoundaryBasedHubInterfaceAction.class),            
      SystemAction.get(CreateEmptyPartEntityBasedHubInterfaceAction.class)
    };
  }
}
