/*
 * Forwards help requests to HelpAction by help ID and always reports the help as displayed.
 */
package star.coremodule;

import org.openide.util.HelpCtx;

import star.coremodule.actions.HelpAction;

/**
 *
 *  @see org.openide.util.HelpCtx
 */
public class HelpDisplayer implements HelpCtx.Displayer {
  public boolean display(HelpCtx helpCtx) {
    HelpAction.displayHelpTopic(helpCtx.getHelpID());
    return true;
  }
}
