package star.coremodule.comparetool.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.table.TableCellRenderer;

import org.openide.explorer.propertysheet.SheetTable;
import org.openide.nodes.Node;

import star.annotation.Internal;
import star.coremodule.comparetool.ComparisonResults.DifferenceType;
import star.coremodule.comparetool.DiffBasicTreeUI;
import star.coremodule.comparetool.DiffTreeUtils;

/**
 * The property table of one side of a comparison: the rows of properties that differ from the
 * other side get the colours of the difference tree.
 */
@Internal
class DiffSheetTable extends SheetTable {

	private final CheckProperties checkProperties = new CheckProperties();

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
		Component c = super.prepareRenderer(renderer, row, col);
		// The sheet model gives the property of the row for either column.
		Object fd = getValueAt(row, col);
		if (fd instanceof Node.Property && !isRowSelected(row)
				&& DiffTreeUtils.getInstance().getSelectedNode() != null) {
			Color color = getColor(checkProperties.isPropertyDifferent((Node.Property<?>) fd));
			if (color != null) {
				c.setBackground(color);
			}
		}
		return c;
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
