/*
 * Action built for one part and one scene that opens an AnimateDialog for them; it runs
 * synchronously and uses its own class as the help context.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.common.Part;
import star.coremodule.ui.AnimateDialog;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Animate Part")
public class AnimatePartAction extends DialogAction {

  private Scene _scene = null;
  private Part _part = null;

  public AnimatePartAction(Part part, Scene scene) {
    _scene = scene;
    _part = part;
  }

  protected boolean asynchronous() {
    return false;
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx(this.getClass());
  }

  protected BasicDialog createDialog() {
    return new AnimateDialog(_part, _scene);
  }
}
