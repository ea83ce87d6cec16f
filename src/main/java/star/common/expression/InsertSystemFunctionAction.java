/*
 * Inserts the selected system function into the target text. The row's value from the
 * SystemFunctionName column must be a SystemFunction; its toString receives the target's currently
 * selected text, which is null when nothing is selected, and the result replaces that selection.
 */
package star.common.expression;

import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;

import star.locale.annotation.StarAction;

@StarAction(display="Insert")
class InsertSystemFunctionAction extends InsertFunctionAction
{
  public InsertSystemFunctionAction(JXTable source, JTextComponent target) {
    super(source, target);
  }

  @Override
  public void actionPerformed() {
    if(isValidForSelection()) {
      Object value = getSelectedValue(SystemFunctionTreeTableModel.Column.SystemFunctionName.getValue());
      SystemFunction function = (SystemFunction)value;
      getTarget().replaceSelection(function.toString(getTarget().getSelectedText()));
      requestFocus();
    }
  }

  @Override
  public boolean isValidForSelection() {
    Object value = getSelectedValue(SystemFunctionTreeTableModel.Column.SystemFunctionName.getValue());
    if(value != null && value instanceof SystemFunction)
      return super.isValidForSelection();
    else
      return false;
  }
}
