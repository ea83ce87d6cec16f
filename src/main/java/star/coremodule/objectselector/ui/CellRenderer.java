/*
 * Static helpers for the selector's tables: a rollover-row highlighter in the look and feel's list
 * hover colour, leading alignment for header text, and a font that is bold exactly when an item is
 * selected.
 */
package star.coremodule.objectselector.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

import star.coremodule.objectselector.SelectorItem;

public class CellRenderer {

    /**
     * Read once at class load; UIManager returns null if the look and feel defines no such key.
     */
    public static final Color HOVER_COLOR = UIManager.getColor("List.hoverBackground");

    public static final ColorHighlighter hoverHighlighter = new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, HOVER_COLOR, null);

    private CellRenderer() {

    }

    static void setHeaderAlignment(JTableHeader header) {
        DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) header.getDefaultRenderer();
        renderer.setHorizontalAlignment(SwingConstants.LEADING);
    }

    static Font getFont(SelectorItem item, Font baseFont) {
        int fontStyle = baseFont.getStyle();

        if (item.isSelected()) {
            // OR adds bold and AND with the complement removes it, leaving other bits alone:
            // ITALIC (2) becomes BOLD|ITALIC (3) for a selected item.
            fontStyle |= Font.BOLD;

        } else {
            fontStyle &= ~Font.BOLD;
        }

        return baseFont.deriveFont(fontStyle);
    }
}
