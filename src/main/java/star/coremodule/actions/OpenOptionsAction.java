/*
 * When performed, opens the server options dialog through its no-argument constructor,
 * synchronously since asynchronous returns false, with the open-file icon and a help context keyed
 * to this class.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.coremodule.ui.OpenOptionsDialog;
import star.locale.annotation.StarAction;

@StarAction(display="Server Op&tions...",
    hint="Specify options to use when starting a server or opening a simulation")
public class OpenOptionsAction extends LocalizedCallableSystemAction {
  @Override
  protected boolean asynchronous() {
    return false;
  }

  @Override
  public void performAction() {
    new OpenOptionsDialog().show(null);
  }


  protected String iconResource() {
    return "star/coremodule/actions/icons/openFile.png";
  }

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(this.getClass());
  }
}
