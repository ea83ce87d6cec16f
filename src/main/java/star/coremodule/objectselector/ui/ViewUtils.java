package star.coremodule.objectselector.ui;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;

import star.annotation.Internal;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemStates;

/**
 * Helpers for functions shared by all views.
 */
@Internal
public class ViewUtils
{
	/**
	 * Indicates whether any of the view is in a highlight state.
	 */
	public static boolean hasHighlight(JXTable table)
	{
		// The highlight is the table's row selection, which is separate from the items' own
		// selection state.
		return !table.getSelectionModel().isSelectionEmpty();
	}

	/**
	 * Indicates whether the view is in a multiple-highlight state.
	 */
	public static boolean hasMultipleHighlight(JXTable table)
	{
		ListSelectionModel selectionModel = table.getSelectionModel();
		// This is true only for two or more distinct rows. An empty selection gives -1 for both
		// indices, and a single row gives equal indices.
		return (selectionModel.getMinSelectionIndex() < selectionModel.getMaxSelectionIndex());
	}

	/**
	 * Clear the current highlight and lead/anchor (if set) of the table.
	 */
	public static void exitHighlightMode(JXTable table)
	{
		table.clearSelection();
		removeLeadAndAnchor(table);
	}

	/**
	 * Establish the lead and anchor in a single step so that only one change
	 * event is fired.
	 */
	public static void moveLeadAndAnchor(JXTable table, int row)
	{
		// moveLeadSelectionIndex exists only on DefaultListSelectionModel, so other models are
		// left unchanged.
		if (table.getSelectionModel() instanceof DefaultListSelectionModel)
		{
			DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) table.getSelectionModel();
			// Marking the change as adjusting lets listeners treat the anchor and lead change as
			// one update.
			selectionModel.setValueIsAdjusting(true);
			selectionModel.setAnchorSelectionIndex(row);
			selectionModel.moveLeadSelectionIndex(row);
			selectionModel.setValueIsAdjusting(false);
		}
	}

	/**
	 * Clear the lead and anchor of the table.
	 */
	public static void removeLeadAndAnchor(JXTable table)
	{
		// An index of -1 means no lead or anchor.
		moveLeadAndAnchor(table, -1);
	}

	/**
	 * State used to display the item; without children only the item's own
	 * selection counts.
	 */
	public static SelectorItemStates.ItemSelectionState getItemDisplayState(SelectorItem item,
			boolean shouldIncludeChildren)
	{
		// In a tree view the state reflects children too. In a flat view it is just selected or
		// unselected.
		if (shouldIncludeChildren)
		{
			return item.getSelectionState();
		}
		return item.isSelected() ? SelectorItemStates.ItemSelectionState.SelectedLeaf
				: SelectorItemStates.ItemSelectionState.UnselectedLeaf;
	}

	/**
	 * State from which selection transitions of the item start; without
	 * children only the item's own selection counts.
	 */
	public static SelectorItemStates.ItemSelectionState getItemTransitionState(SelectorItem item,
			boolean shouldIncludeChildren)
	{
		// In a tree view transitions start from the visible state, which takes children into
		// account.
		if (shouldIncludeChildren)
		{
			return item.getVisibleSelectionState();
		}
		return item.isSelected() ? SelectorItemStates.ItemSelectionState.SelectedLeaf
				: SelectorItemStates.ItemSelectionState.UnselectedLeaf;
	}

	/**
	 * Only a JXTreeTable is treated as showing a hierarchy.
	 */
	public static boolean isHierarchical(JXTable table)
	{
		return table instanceof JXTreeTable;
	}
}
