/*
 * When performed, shows the load dialog titled with the localized OPEN_SIM text.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.coremodule.ui.OpenOptionsDialog;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="&Load...", hint="Load a File")
public class OpenFileAction extends LocalizedCallableSystemAction {
  static final long serialVersionUID = -3424129228987962529L;

  public final static String SIM_EXT = "sim";

  @Override
  protected boolean asynchronous() {
    // Returning false makes performAction run directly on the invoking thread rather than in the
    // background, so the dialog is opened from that thread.
    return false;
  }


  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(OpenFileAction.class);
  }


  protected String iconResource() {
    return "star/coremodule/actions/icons/openFile.png";
  }

  @StarField(value = "Load a File")
  public static final String OPEN_SIM = Localizer.getField("OPEN_SIM");

  @Override
  public void performAction() {
    OpenOptionsDialog open = new OpenOptionsDialog(OPEN_SIM, true, true);
    open.show(null);
  }
}
