/*
 * Makes a JTree select the row under the mouse pointer as it moves, so hovering acts as selection;
 * setEnabled turns this off.
 */
package star.base.query;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTree;

class HoverSelectionHandler extends MouseMotionAdapter {

    private boolean enabled = true;
    private static final int NO_ROW = -1;

    @Override
    public void mouseMoved(MouseEvent e) {
        if (!enabled || e.isConsumed()) {
            return;
        }
        JTree tree = (JTree) e.getSource();
        // Skipped while the tree is disabled or editing, so the selection does not change under an
        // active edit.
        if (!tree.isEnabled() || tree.isEditing()) {
            return;
        }

        int overlayWidth = 0;
        if (tree instanceof PredicateEditorTree) {
            PredicateEditorTree<?, ?> predicateEditorTree = (PredicateEditorTree<?,?>) tree;
            overlayWidth = predicateEditorTree.getOverlayDisplayerWidth();
        }
        int x = e.getX();
        int y = e.getY();
        int row = tree.getRowForLocation(x, y);
        // Beyond a row's bounds, the pointer still counts if it is vertically within the closest
        // row and left of its right edge plus the overlay width. For example, a row spanning x 20
        // to 120 with a 30-pixel overlay accepts x up to 149.
        if (row == NO_ROW) {
            int closestRow = tree.getClosestRowForLocation(x, y);
            Rectangle bounds = tree.getRowBounds(closestRow);
            if (bounds != null && bounds.contains(bounds.x, y)
                    && x < bounds.x + bounds.width + overlayWidth) {
                row = closestRow;
            }
        }
        tree.setSelectionRow(row);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
