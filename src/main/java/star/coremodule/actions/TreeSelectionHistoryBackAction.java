/*
 * Steps the tree selection history back, is bound to Shift+Alt+Left, and is enabled only while the
 * history has a previous entry.
 */
package star.coremodule.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import star.annotation.Internal;
import star.locale.annotation.StarAction;

@Internal
@StarAction(display = "Previous Tree Selection", hint = "Previous selection in current tree view.")
public class TreeSelectionHistoryBackAction extends TreeSelectionHistoryAction
{
  @Override
  public void performAction()
  {
    if (getHistory() != null)
      getHistory().stepBack();
  }

  @Override
  public void initialize()
  {
    super.initialize();
    // The accelerator is set after the base initialize, and getKeyStroke in the base class reads
    // it back.
    putProperty(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
                                                                        ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK));
  }

  @Override
  public void setEnabled(boolean v)
  {
    // shouldEnable is checked first, which guarantees a non-null history before hasPrevious is
    // called; otherwise the action is disabled whatever v is.
    if (v && shouldEnable(getRootProcessObject()))
      super.setEnabled(getHistory().hasPrevious());
    else
      super.setEnabled(false);
  }

}
