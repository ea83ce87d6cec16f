package star.base.query;

import java.awt.Component;
import java.awt.Point;
import java.util.Collection;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdesktop.swingx.JXTable;

import star.base.neo.PopupMenuUtils;

/**
 * The context menu shown when right-clicking on query preview elements.
 * Allows additional actions to be added to its list.
 */
@SuppressWarnings("serial")
class QueryPreviewContextMenu extends JPopupMenu {
    private final Collection<Action> actions;

    /**
     * Creates a new query preview context menu.
     *
     * @param actions Additional actions to show in the context menu.
     */
    public QueryPreviewContextMenu(Collection<Action> actions) {
        this.actions = Objects.requireNonNull(actions,
                "actions may not be null");

    }

    @Override
    public void show(Component invoker, int x, int y) {
        // only show context menu for tables
        if (!(invoker instanceof JXTable)) {
            return;
        }

        JXTable invokingTable = (JXTable) invoker;
        // Nothing is shown for an empty table or when no actions are configured.
        if (invokingTable.getRowCount() == 0 || actions.isEmpty()) {
            return;
        }

        rebuild(invokingTable, new Point(x, y));

        // Items exist only when a row is selected, so an empty menu is never shown.
        if (this.getComponentCount() > 0) {
            super.show(invoker, x, y);
        }
    }

    private void rebuild(JXTable invokingTable, Point point) {
        // The menu is rebuilt on every show, so items reflect the current selection.
        removeAll();

        int row = invokingTable.rowAtPoint(point);

        // A mouse popup on an unselected row selects that row alone, so the actions apply to it. A
        // popup on a selected row keeps the multi-selection.
        if (PopupMenuUtils.isPopupTriggeredByMouseEvent(invokingTable) && row >= 0
                && !invokingTable.isRowSelected(row)) {
            invokingTable.setRowSelectionInterval(row, row);
        }

        if (invokingTable.getSelectedRowCount() > 0) {
            for (Action action : actions) {
                JMenuItem menuItem = add(action);
                // Menu items are shown without icons.
                menuItem.setIcon(null); // menu items are shown without icons
            }
        }
    }
}
