/*
 * Base for insert actions that write into a text component: the Swing event entry point forwards
 * to an argument-free actionPerformed, and an action is valid only while the target is enabled and
 * editable, or always when no target was given.
 */
package star.common.expression;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;

abstract class InsertFunctionAction extends FunctionTableAction
{
  private final JTextComponent target;

  public InsertFunctionAction(JXTable source, JTextComponent target) {
    super(source);
    this.target = target;
  }

  public JTextComponent getTarget() {
    return target;
  }

  public void requestFocus() {
    getTarget().requestFocus();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    actionPerformed();
  }

  @Override
  public boolean isValidForSelection() {
    if(target != null) {
      return target.isEnabled() && target.isEditable();
    } else
      return super.isValidForSelection();
  }

  public abstract void actionPerformed();
}
