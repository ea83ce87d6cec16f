package star.vis.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

import star.common.StarColor;
import star.vis.ColorUtils;

/**
 * Render the color cell of the list used to assign categorical color values.
 *
 **/
public class ColorListCellRenderer extends DefaultListCellRenderer {

	/** The table cell background border. */
	Border unselectedBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3);

	private String TOOLTIP_FORMAT = "#%s";

	public ColorListCellRenderer(Dimension preferredCellDimensions) {
		// A non-null tooltip registers the cell for tooltips, so the per-cell hex text set below
		// can appear.
		setToolTipText("");
		setPreferredSize(preferredCellDimensions);
	}

	/**
	 * Get list cell to render value provided, with a contrasting foreground
	 * color and a thick border when selected
	 *
	 * @param list list to be rendered
	 * @param value the value of the cell to be rendered
	 * @param index the cell index
	 * @param isSelected boolean stating whether this cell should be rendered
	 *        with a selected border
	 * @param cellHasFocus boolean to indication whether this cell is rendered
	 *        with a focus background
	 * @see javax.swing.DefaultListCellRenderer
	 */
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		setComponentOrientation(list.getComponentOrientation());
		// Values that are not Colors return the renderer with whatever state the previous call
		// left on it.
		if (value instanceof Color) {
			Color color = (Color) value;
			// White or black text is chosen against the cell color so the text stays readable.
			Color contrastColor = StarColor.chooseContrasting(color,
					Color.WHITE, Color.BLACK);
			// While dragging onto an existing cell (not an insert between cells), that cell is
			// drawn as selected.
			JList.DropLocation dropLocation = list.getDropLocation();
			if (dropLocation != null
					&& !dropLocation.isInsert()
					&& dropLocation.getIndex() == index) {
				isSelected = true;
			}
			setBackground(color);
			setForeground(contrastColor);
			setToolTipText(value == null ? "" : String.format(TOOLTIP_FORMAT,
					ColorUtils.getColorAsHexString(color)));
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			if (isSelected) {
				Border border = BorderFactory.createLineBorder(Color.BLACK, 3);
				setBorder(border);
			} else {
				setBorder(unselectedBorder);
			}
		}
		return this;
	}
}
