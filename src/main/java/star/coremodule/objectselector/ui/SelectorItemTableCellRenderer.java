/*
 * Renders a SelectorItem table cell with the item's server name as text and an icon and font taken
 * from two functions supplied at construction, indenting the content four pixels from the cell's
 * left border.
 */
package star.coremodule.objectselector.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import star.coremodule.objectselector.SelectorItem;

/**
 * Renderer used to put font and icon prefix on table cell.
 */
public class SelectorItemTableCellRenderer extends DefaultTableCellRenderer {

    private BiFunction<SelectorItem, Font, Font> fontProvider;
    private Function<SelectorItem, Icon> iconProvider;

    public SelectorItemTableCellRenderer(BiFunction<SelectorItem, Font, Font> fontProvider,
            Function<SelectorItem, Icon> iconProvider) {
        // Null providers are rejected here with a NullPointerException instead of failing later at
        // paint time.
        this.fontProvider = Objects.requireNonNull(fontProvider);
        this.iconProvider = Objects.requireNonNull(iconProvider);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean selected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        // The base call sets a fresh border on every render, so wrapping it here adds the
        // four-pixel left padding once per call instead of nesting it.
        setBorder(new CompoundBorder(getBorder(), new EmptyBorder(new Insets(0, 4, 0, 0))));
        SelectorItem item = (SelectorItem) value;
        setIcon(iconProvider.apply(item));
        setFont(fontProvider.apply(item, getFont()));
        // The value must be a non-null SelectorItem; the cast above or this call fails otherwise.
        setText(item.getServerName());
        return this;
    }
}
