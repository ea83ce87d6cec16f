/*
 * Renders a tree node holding a SelectorItem, keeping the default tree text and selection look but
 * replacing the icon and font with those returned by two functions given at construction.
 */
package star.coremodule.objectselector.ui;

import java.awt.Component;
import java.awt.Font;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import star.coremodule.objectselector.SelectorItem;

/**
 * Renderer used to put font and icon prefix on tree cell.
 */
public class SelectorItemTreeCellRenderer extends DefaultTreeCellRenderer {

    private BiFunction<SelectorItem, Font, Font> fontProvider;
    private Function<SelectorItem, Icon> iconProvider;

    public SelectorItemTreeCellRenderer(BiFunction<SelectorItem, Font, Font> fontProvider,
            Function<SelectorItem, Icon> iconProvider) {
        this.fontProvider = Objects.requireNonNull(fontProvider);
        this.iconProvider = Objects.requireNonNull(iconProvider);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        SelectorItem item = (SelectorItem) value;
        // The base call sets text, colors and the default leaf or folder icon; the icon and font
        // set after it override those defaults.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        setIcon(iconProvider.apply(item));
        // The font function receives the font the base call chose and returns the one to use, so
        // it can derive a styled variant.
        setFont(fontProvider.apply(item, getFont()));
        return this;
    }
}
