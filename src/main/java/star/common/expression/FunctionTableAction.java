/*
 * Base for actions on the selected row of a JXTable; getSelectedValue maps the first selected view
 * row to its model row, so sorting or filtering does not change which provider is read.
 */
package star.common.expression;

import org.jdesktop.swingx.JXTable;

import star.coremodule.actions.LocalizedAbstractAction;

abstract class FunctionTableAction extends LocalizedAbstractAction
{
  private final JXTable source;

  public FunctionTableAction(JXTable source) {
    this.source = source;
  }

  public JXTable getSource() {
    return source;
  }

  protected Object getSelectedValue(int modelColumn) {
    int selectedRow = getSource().getSelectedRow();
    if(selectedRow == -1)
      return null;

    int modelRow = getSource().convertRowIndexToModel(selectedRow);
    return getSource().getModel().getValueAt(modelRow, modelColumn);
  }

  public boolean isValidForSelection(){
    return true;
  }
}
