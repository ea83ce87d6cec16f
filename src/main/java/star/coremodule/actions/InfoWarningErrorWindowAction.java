/*
 * Brings up the shared info/warning/error tab showing only errors. performAction simply delegates
 * to the static showValidationWindow, which other code can also call directly.
 */
package star.coremodule.actions;

import org.openide.awt.NotificationType;
import org.openide.util.HelpCtx;

import star.annotation.Internal;
import star.common.ui.InfoWarningErrorDataBase;
import star.common.ui.InfoWarningErrorDataBaseFactory;
import star.common.ui.InfoWarningErrorTreeTableTab;
import star.locale.annotation.StarAction;

@Internal
@StarAction(display = "Info/Warning/Error")
public final class InfoWarningErrorWindowAction extends LocalizedCallableSystemAction {
   /**
    * Creates the info/warning/error action.
    */
   public InfoWarningErrorWindowAction() {
   }

   @Override
   protected boolean asynchronous() {
      return false;
   }

   @Internal
   public static void showValidationWindow() {
      // Nothing happens when the factory has no current database. Otherwise only ERROR entries are
      // shown and the tab is asked to become active.
      if (InfoWarningErrorDataBaseFactory.getInstance() != null) {
         final InfoWarningErrorDataBase db = InfoWarningErrorDataBaseFactory.getInstance();
         db.show(NotificationType.ERROR);
         final InfoWarningErrorTreeTableTab tab = InfoWarningErrorTreeTableTab.getInstance();
         tab.requestActive();
      }
   }

   @Override
   @Internal
   public void performAction() {
      showValidationWindow();
   }

   protected String iconResource() {
      return "org/netbeans/core/resources/frames/output.png";
   }

   @Override
   @Internal
   public HelpCtx getHelpCtx() {
      // Help is keyed on this class itself.
      return new HelpCtx(getClass());
   }
}
