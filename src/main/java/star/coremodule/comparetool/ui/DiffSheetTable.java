package star.coremodule.comparetool.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.openide.explorer.propertysheet.SheetCellRenderer;
import org.openide.explorer.propertysheet.SheetTable;
import org.openide.nodes.Node;

import star.annotation.Internal;
import star.coremodule.comparetool.ComparisonResults.DifferenceType;
import star.coremodule.comparetool.DiffBasicTreeUI;
import star.coremodule.comparetool.DiffTreeUtils;

/**
 * The property table of one side of a comparison: the rows of properties that differ from the
 * other side get the colours of the difference tree. The served platform lets no class extend its
 * SheetTable, so a sheet's own table is given the renderer below.
 */
@Internal
class DiffSheetTable {

	/**
	 * Gives the table the renderer below in place of its standard one.
	 */
	static void install(SheetTable table) {
		table.renderer = new DiffSheetCellRenderer(table);
	}

	private static class DiffSheetCellRenderer extends SheetCellRenderer {

		private final CheckProperties checkProperties = new CheckProperties();

		DiffSheetCellRenderer(SheetTable table) {
			super(true, table.getReusablePropertyEnv(), table.getReusablePropertyModel());
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object fd, boolean isSelected,
				boolean hasFocus, int row, int col) {
			Component c = super.getTableCellRendererComponent(table, fd, isSelected, hasFocus, row, col);
			// The sheet model gives the property of the row for either column.
			if (fd instanceof Node.Property && !isSelected
					&& DiffTreeUtils.getInstance().getSelectedNode() != null) {
				Color color = getColor(checkProperties.isPropertyDifferent((Node.Property<?>) fd));
				if (color != null) {
					c.setBackground(color);
					// The component is made opaque so that the new background is painted.
					((JComponent) c).setOpaque(true);
				}
			}
			return c;
		}
	}

	private static Color getColor(DifferenceType type) {
		switch (type) {
			case Value:
				return DiffBasicTreeUI.DIFFCOLOR;
			case Child:
				return DiffBasicTreeUI.CHILDDIFFCOLOR;
			case Added:
			case Removed:
				return DiffBasicTreeUI.NOPAIRCOLOR;
			default:
				return null;
		}
	}
}
