/*
 * Lists a LookupTableManager's tables in a combo box and draws each row as a colour-bar image
 * carrying the table's bold presentation name.
 */
package star.vis.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import star.base.neo.NeoComboBox;
import star.vis.LookupTable;
import star.vis.LookupTableManager;

public class LookupTableComboBox extends NeoComboBox<LookupTable> {
    /**
     * Look-and-feel scroll bar width, added to the preferred image width and taken off the final
     * width.
     */
    private static final int SCROLLBAR_WIDTH =
        UIManager.getInt("ScrollBar.width");
        
    public LookupTableComboBox(LookupTableManager manager) {
        super(manager.getObjects());
        setRenderer(new LookupTableRenderer());
    }
    @SuppressWarnings("serial")
    private class LookupTableRenderer extends JLabel
        implements ListCellRenderer<LookupTable> {
        public LookupTableRenderer() {
            // Keeps the default minimum width but fixes both the minimum and preferred height at
            // 32 pixels.
            Dimension prefSize = getMinimumSize();
            prefSize.height = 32;
            setMinimumSize(prefSize);
            setPreferredSize(prefSize);
        }
        @Override
        public Component getListCellRendererComponent(JList<? extends LookupTable> list,
            LookupTable value, int index, boolean isSelected,
            boolean cellHasFocus) {
            Color bgColor = list.getBackground();
            Color fgColor = list.getForeground();
            if (isSelected) {
                bgColor = list.getSelectionBackground();
                fgColor = list.getSelectionForeground();
            }
            setBackground(bgColor); setForeground(fgColor);
            // A null value keeps whatever icon the label already has.
            if (value != null) {
                // Width: the widest bold name over every model entry, plus twice the combo height,
                // plus the scroll bar width. Example: 100 + 2×24 + 16 = 164.
                int prefWidth = 0;
                FontMetrics metrics = getFontMetrics(
                    getFont().deriveFont(Font.BOLD));
                for (int i = 0; i < LookupTableComboBox.this.getModel().getSize(); i++)
                    prefWidth = Math.max(prefWidth, metrics.stringWidth(
                        LookupTableComboBox.this.getModel().getElementAt(i).getPresentationName()));
                prefWidth += LookupTableComboBox.this.getHeight() * 2 + SCROLLBAR_WIDTH;
                int maxWidth = Math.max(LookupTableComboBox.this.getWidth(), prefWidth);
                // Highlighted rows, and rows that are not the list's selected value, use the wider
                // width. The selected value drawn unhighlighted uses the combo's own width.
                int width = ( isSelected || !value.equals(
                    list.getSelectedValue()) ? maxWidth : LookupTableComboBox.this.getWidth() )
                    - SCROLLBAR_WIDTH;
                // Integer arithmetic: a height of 24 gives 40.
                int height = LookupTableComboBox.this.getHeight() * 5 / 3;
                // Both sizes are kept at least 1 because BufferedImage rejects zero or negative
                // sizes.
                BufferedImage tempImage = new BufferedImage(Math.max(
                    width, 1), Math.max(height, 1),
                    BufferedImage.TYPE_INT_ARGB);
                ColorBarDiagram.createComboBoxImage(value.getColorMap(),
                    tempImage, 8, bgColor, fgColor,
                    getFont().deriveFont(Font.BOLD),
                    value.getPresentationName());
                setIcon(new ImageIcon(tempImage));
            }
            return this;
        }
    }
}
