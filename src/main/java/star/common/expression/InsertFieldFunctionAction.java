/*
 * Table action that inserts the selected field function or parameter's reference string into the
 * target text, replacing any selected text, then returns focus to the target. It is disabled for a
 * row being edited, as read from the EditIcon column, and otherwise follows the target's enabled
 * and editable state.
 */
package star.common.expression;

import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;

import star.locale.annotation.StarAction;

@StarAction(display="Insert")
class InsertFieldFunctionAction extends InsertFunctionAction
{
  public InsertFieldFunctionAction(JXTable source, JTextComponent target) {
    super(source, target);
  }

  @Override
  public void actionPerformed() {
    // The hidden FunctionOrParameter column returns the provider itself.
    ExpressionProvider expressionProvider = (ExpressionProvider)getSelectedValue(FieldFunctionTableModel.Column.FunctionOrParameter.getValue());
    if(expressionProvider != null && isValidForSelection()) {
      getTarget().replaceSelection(expressionProvider.getReferenceString());
      requestFocus();
    }
  }

  @Override
  public boolean isValidForSelection() {
    if(getEditState() == FieldFunctionTableModel.EditState.Editing)
      return false;
    return super.isValidForSelection();
  }

  private FieldFunctionTableModel.EditState getEditState() {
    return (FieldFunctionTableModel.EditState)getSelectedValue(FieldFunctionTableModel.Column.EditIcon.getValue());
  }
}
