/*
 * Popup menu for a function table that, before showing, selects the right-clicked row and refills
 * itself with only those actions valid for the resulting selection. Selection comes first so each
 * action's validity check reads the clicked row; the invoker must be a JXTable. The menu stays
 * hidden while the source table has no selected row.
 */
package star.common.expression;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.jdesktop.swingx.JXTable;

import star.base.neo.PopupMenuUtils;

class FunctionContextMenu extends JPopupMenu
{
  private final JXTable source;
  private final FunctionTableAction[] actions;

  public FunctionContextMenu(JXTable source, FunctionTableAction... actions) {
    this.source = source;
    this.actions = actions;
  }

  @Override
  public void show(Component invoker, int x, int y) {
    if(PopupMenuUtils.isPopupTriggeredByMouseEvent((JComponent)invoker)) {
      int row = source.rowAtPoint(new Point(x, y));
      // An already selected row is left alone, so a multi-row selection survives the right-click.
      if(row != -1 && !source.isRowSelected(row))
        source.setRowSelectionInterval(row, row);
    }
    rebuild((JXTable)invoker, new Point(x, y));

    super.show(invoker, x, y);
  }

  @Override
  public void setVisible(boolean visible) {
    if(source.getSelectedRow() < 0)
      visible = false;
    super.setVisible(visible);
  }

  private void rebuild(JXTable invoker, Point point) {
    removeAll();
    if(PopupMenuUtils.isPopupTriggeredByMouseEvent(invoker)) {
      int row = source.rowAtPoint(point);
      if(row != -1 && !source.isRowSelected(row))
        source.setRowSelectionInterval(row, row);
    }

    for(FunctionTableAction a : actions)
      if(a.isValidForSelection())
        add(a);
  }
}
