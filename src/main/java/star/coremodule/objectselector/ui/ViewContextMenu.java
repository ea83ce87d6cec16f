/*
 * Builds the right-click menu for a selector table anew each time it is shown. The show method
 * rebuilds the contents from the row under the pointer and may select that row for the lifetime of
 * the menu. Hiding the menu later clears that temporary highlight on the event thread. Each
 * selection entry is a SelectionMenuItem, and all of them share one SelectAction; each configures
 * the action's items, child inclusion and transition states just before firing it. The static
 * factory returns the single-select subclass when the action is not multi-select.
 */
package star.coremodule.objectselector.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdesktop.swingx.JXTable;

import star.base.neo.PopupMenuUtils;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemStates;
import star.coremodule.objectselector.actions.ClipboardCopySelectionAction;
import star.coremodule.objectselector.actions.ClipboardPasteSelectionAction;
import star.coremodule.objectselector.actions.CollapseAction;
import star.coremodule.objectselector.actions.ExpandAction;
import star.coremodule.objectselector.actions.SelectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * A context-sensitive menu that reflects actions that can be performed on the
 * displayed selection model.
 */
class ViewContextMenu extends JPopupMenu
{
	@StarField("Select")
	private static final String SELECT = Localizer.getField("SELECT");

	@StarField("Deselect")
	private static final String DESELECT = Localizer.getField("DESELECT");

	@StarField("Select Item")
	private static final String SELECT_ITEM = Localizer.getField("SELECT_ITEM");

	@StarField("Deselect Item")
	private static final String DESELECT_ITEM = Localizer.getField("DESELECT_ITEM");

	@StarField("Select Item Only")
	private static final String SELECT_ITEM_ONLY = Localizer.getField("SELECT_ITEM_ONLY");

	@StarField("Select None")
	private static final String SELECT_NONE = Localizer.getField("SELECT_NONE");

	@StarField("Select Item and Children")
	private static final String FULLY_SELECT = Localizer.getField("FULLY_SELECT");

	@StarField("Deselect Item and Children")
	private static final String FULLY_DESELECT = Localizer.getField("FULLY_DESELECT");

	@StarField("Select All")
	private static final String SELECT_ALL = Localizer.getField("SELECT_ALL");

	@StarField("Deselect All")
	private static final String DESELECT_ALL = Localizer.getField("DESELECT_ALL");

	@StarField("Select Children Only")
	private static final String SELECT_CHILDREN_ONLY = Localizer.getField("SELECT_CHILDREN_ONLY");

	@StarField("Select Children")
	private static final String SELECT_CHILDREN = Localizer.getField("SELECT_CHILDREN");

	/**
	 * Strings used as labels for the selection options in the menu.
	 */
	private static final Map<SelectorItemStates.ItemSelectionState, String> itemText = new EnumMap<SelectorItemStates.ItemSelectionState, String>(
			SelectorItemStates.ItemSelectionState.class);

	/**
	 * Each state maps to the label shown when that state is offered as a target; DESELECT and
	 * SELECT are each reused by two states.
	 */
	static
	{
		itemText.put(SelectorItemStates.ItemSelectionState.UnselectedLeaf, DESELECT);
		itemText.put(SelectorItemStates.ItemSelectionState.SelectedLeaf, SELECT);
		itemText.put(SelectorItemStates.ItemSelectionState.TreeNone, FULLY_DESELECT);
		itemText.put(SelectorItemStates.ItemSelectionState.SomeChildren, DESELECT_ITEM);
		itemText.put(SelectorItemStates.ItemSelectionState.AllChildren, SELECT_CHILDREN_ONLY);
		itemText.put(SelectorItemStates.ItemSelectionState.ContainerOnly, SELECT_ITEM_ONLY);
		itemText.put(SelectorItemStates.ItemSelectionState.ContainerAndSomeChildren, SELECT_ITEM);
		itemText.put(SelectorItemStates.ItemSelectionState.ContainerAndAllChildren, FULLY_SELECT);
		itemText.put(SelectorItemStates.ItemSelectionState.UnselectableContainerNoChildren, DESELECT);
		itemText.put(SelectorItemStates.ItemSelectionState.UnselectableContainerSomeChildren, null);
		itemText.put(SelectorItemStates.ItemSelectionState.UnselectableContainerAllChildren, SELECT);
	}

	/**
	 * A context menu item that carries the associated item and target state so
	 * that the information can be propagated when performing the action.
	 */
	private class SelectionMenuItem extends JMenuItem
	{
		/**
		 * State the shared action moves items into when this entry is chosen.
		 */
		private final SelectorItemStates.ItemSelectionState targetState;
		/**
		 * Null means the entry acts on the table's currently highlighted rows instead of one fixed
		 * item.
		 */
		private final SelectorItem targetItem;
		/**
		 * True only for the global entries, so that children are included even in a flat table.
		 */
		private boolean topLevel = false;

		public SelectionMenuItem(String text, Icon icon, SelectorItemStates.ItemSelectionState targetState,
				SelectorItem targetItem)
		{
			// Every entry wraps the same SelectAction; the text and icon set below replace those
			// taken from the action.
			super(selectAction);
			this.targetState = targetState;
			this.targetItem = targetItem;
			setText(text);
			setIcon(icon);
		}

		public void setTopLevel(boolean topLevel)
		{
			this.topLevel = topLevel;
		}

		/**
		 * The shared action is configured here, before super fires it, because the action reads
		 * items, child inclusion and source/target states when it runs. Without a target item, the
		 * source state is passed as null.
		 */
		@Override
		protected void fireActionPerformed(ActionEvent event)
		{
			if (targetItem == null)
			{
				selectAction.setItemsFromHighlight(sourceTable);
			}
			else
			{
				selectAction.setItems(Collections.singletonList(targetItem));
			}
			// Children are included for top-level entries or whenever the table is a tree table.
			selectAction.setIncludeChildren(topLevel || ViewUtils.isHierarchical(sourceTable));
			SelectorItemStates.ItemSelectionState sourceState = targetItem != null ? targetItem.getVisibleSelectionState()
					: null;
			selectAction.setTransitionStates(sourceState, targetState);
			super.fireActionPerformed(event);
		}
	}

	private final JXTable sourceTable;
	protected final SelectAction selectAction;
	private ClipboardPasteSelectionAction clipboardPasteSelectionAction = null;
	private ClipboardCopySelectionAction clipboardCopySelectionAction = null;

	/**
	 * True when this menu selected the clicked row itself, so the selection is temporary and must
	 * be cleared on close.
	 */
	private boolean rowHighlightSet;

	/**
	 * Create a view-appropriate menu based on whether more than one item can be
	 * selected at the same time.
	 */
	public static ViewContextMenu create(JXTable sourceTable, SelectAction selectAction,
			ClipboardPasteSelectionAction clipboardPasteSelectionAction,
			ClipboardCopySelectionAction clipboardCopySelectionAction)
	{
		// Multi-select actions get this class; any other action gets SingleSelectViewContextMenu.
		if (selectAction.isMultiSelect())
		{
			return new ViewContextMenu(sourceTable, selectAction, clipboardPasteSelectionAction,
					clipboardCopySelectionAction);
		}
		return new SingleSelectViewContextMenu(sourceTable, selectAction, clipboardPasteSelectionAction,
				clipboardCopySelectionAction);
	}

	protected ViewContextMenu(JXTable sourceTable, SelectAction selectAction,
			ClipboardPasteSelectionAction clipboardPasteSelectionAction,
			ClipboardCopySelectionAction clipboardCopySelectionAction)
	{
		this.sourceTable = sourceTable;
		this.selectAction = selectAction;
		this.clipboardPasteSelectionAction = clipboardPasteSelectionAction;
		this.clipboardCopySelectionAction = clipboardCopySelectionAction;
	}

	/**
	 * The invoker is cast to JXTable in rebuild, so the menu must be shown on a table. Returning
	 * early on an empty table also protects addSelectAllItems, which reads row 0.
	 */
	@Override
	public void show(Component invoker, int x, int y)
	{
		// No reason to show the menu if there aren't any rows.
		if (sourceTable.getRowCount() == 0)
		{
			return;
		}
		
		rebuild((JXTable) invoker, new Point(x, y));
		super.show(invoker, x, y);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (!visible && rowHighlightSet)
		{
			// Clear the transient highlight after all MouseEvent processing is
			// complete.
			EdtUtils.invokeLater(new Runnable()
			{
				public void run()
				{
					ViewUtils.exitHighlightMode(sourceTable);
					// The flag is reset inside the deferred task, so a menu that closes again
					// before the task runs does not queue a second clear.
					rowHighlightSet = false;
				}
			});
		}
		super.setVisible(visible);
	}

	private void rebuild(JXTable invokingTable, Point point)
	{
		// The same menu instance is reused, so old entries are dropped before rebuilding.
		removeAll();

		// rowAtPoint gives -1 when the point lies below the last row.
		int row = sourceTable.rowAtPoint(point);

		// Only a mouse-triggered popup over a row changes the selection. A row that is already
		// selected keeps an existing multi-row highlight intact.
		if (PopupMenuUtils.isPopupTriggeredByMouseEvent(invokingTable) && row >= 0)
		{
			if (!sourceTable.isRowSelected(row))
			{
				sourceTable.setRowSelectionInterval(row, row);
				rowHighlightSet = true;
			}
		}

		// This runs even when row is -1, which clears the lead and anchor.
		ViewUtils.moveLeadAndAnchor(sourceTable, row);

		if (ViewUtils.hasHighlight(sourceTable) && sourceTable.isRowSelected(row))
		{
			// The view row is converted to a model index because sorting or filtering can reorder
			// rows; column 0 of the model holds the SelectorItem.
			SelectorItem keyItem = (SelectorItem) sourceTable.getModel().getValueAt(
					sourceTable.convertRowIndexToModel(row), 0);
			SelectorItemStates.ItemSelectionState keyItemState = ViewUtils.getItemTransitionState(keyItem,
					ViewUtils.isHierarchical(sourceTable));

			addSelectionItems(keyItemState);

			// The separator is added only if at least one selection entry survived the filters in
			// addSelectionItems.
			if (getComponentCount() > 0)
			{
				addSeparator();
			}
		}

		addSelectAllItems();

		addClipboardSelectionActions();

		if (ViewUtils.hasHighlight(sourceTable))
		{
			if (ViewUtils.isHierarchical(sourceTable))
			{
				addExpansionItems();
			}

			// The exit-highlight entry is offered only for a highlight the user made, not one this
			// menu set.
			if (!rowHighlightSet)
			{
				addHighlightModeItems();
			}
		}
	}

	private void addExpansionItems()
	{
		// With a single highlighted row that has no children, expand/collapse is omitted;
		// getSelectedRow gives the first selected row.
		if (!ViewUtils.hasMultipleHighlight(sourceTable))
		{
			SelectorItem item = (SelectorItem) sourceTable.getModel().getValueAt(
					sourceTable.convertRowIndexToModel(sourceTable.getSelectedRow()), 0);
			if (!item.hasChildren())
			{
				return;
			}
		}
		addSeparator();
		// Hierarchical tables must be TreeTableView instances for these casts.
		add(new ExpandAction((TreeTableView) sourceTable));
		add(new CollapseAction((TreeTableView) sourceTable));
	}

	private void addHighlightModeItems()
	{
		addSeparator();
		add(new ExitHighlightModeAction(sourceTable));
	}

	/**
	 * Add selection-related items.
	 */
	protected void addSelectionItems(SelectorItemStates.ItemSelectionState keyItemState)
	{
		// getNextState walks a cycle starting at getFirstState; the loop stops once it reaches a
		// state already added here.
		Set<SelectorItemStates.ItemSelectionState> processedStates = EnumSet
				.noneOf(SelectorItemStates.ItemSelectionState.class);

		boolean multiHighlight = ViewUtils.hasMultipleHighlight(sourceTable);

		// Partial-child states are offered only with a single highlight whose key item itself has
		// partial child selection and is not UnselectableContainerSomeChildren.
		boolean skipPartialChildSelectionStates = multiHighlight
				|| (keyItemState == SelectorItemStates.ItemSelectionState.UnselectableContainerSomeChildren)
				|| (keyItemState.getChildSelectionState() != SelectorItemStates.TreeSelectionState.Partial);

		for (SelectorItemStates.ItemSelectionState state = keyItemState.getFirstState(); !processedStates.contains(state); state = state
				.getNextState())
		{
			processedStates.add(state);

			// Exclude states with partial child selection in case of
			// multi-highlight, or when the key item does not itself have a
			// partial child selection.
			if (skipPartialChildSelectionStates
					&& state.getChildSelectionState() == SelectorItemStates.TreeSelectionState.Partial)
			{
				continue;
			}

			// Exclude unselected state if the selection type dictates one item
			// must be selected.
			ModelDescriptor.SelectionType selectionType = selectAction.getSelectionType();
			if (state == SelectorItemStates.ItemSelectionState.UnselectedLeaf
					&& selectionType == ModelDescriptor.SelectionType.SingleRequired)
			{
				continue;
			}

			// A null target item makes the entry act on every highlighted row.
			SelectionMenuItem menuItem = addSelectionMenuItem(itemText.get(state), state, null);

			// With a single highlight, the key item's current state is shown
			// but cannot be chosen.
			if (!multiHighlight && state == keyItemState)
			{
				// Example: one highlighted leaf in state SelectedLeaf shows its own label greyed
				// out, and the other states in the cycle stay enabled.
				menuItem.setEnabled(false);
			}
		}
	}

	/**
	 * Add selection items that operate over all selection items.
	 */
	private void addSelectAllItems()
	{
		// Uses row 0 to reach the root of the whole model; show guarantees at least one row.
		SelectorItem root = ((SelectorItem) sourceTable.getModel().getValueAt(0, 0)).getPath().getRoot();
		addSelectAllItems(root);
	}

	/**
	 * Subclasses may override this to vary which items should be offered.
	 */
	protected void addSelectAllItems(SelectorItem root)
	{
		// Select All targets UnselectableContainerAllChildren and Deselect All targets
		// UnselectableContainerNoChildren, both applied to the root with children included.
		addGlobalSelectionMenuItem(SELECT_ALL, SelectorItemStates.ItemSelectionState.UnselectableContainerAllChildren,
				root);
		addGlobalSelectionMenuItem(DESELECT_ALL, SelectorItemStates.ItemSelectionState.UnselectableContainerNoChildren,
				root);
	}

	private SelectionMenuItem addSelectionMenuItem(String text, SelectorItemStates.ItemSelectionState targetState,
			SelectorItem item)
	{
		SelectionMenuItem menuItem = new SelectionMenuItem(text, getIcon(targetState), targetState, item);
		add(menuItem);
		return menuItem;
	}

	/**
	 * Add a top-level item without an icon that moves the given item and its
	 * children to the target state.
	 */
	protected SelectionMenuItem addGlobalSelectionMenuItem(String text,
			SelectorItemStates.ItemSelectionState targetState, SelectorItem item)
	{
		// Exclude unselected state if the selection type dictates one item must
		// be selected.
		ModelDescriptor.SelectionType selectionType = selectAction.getSelectionType();
		// Returns null when the entry is suppressed, so callers that use the result must check for
		// it.
		if (targetState == SelectorItemStates.ItemSelectionState.UnselectedLeaf
				&& selectionType == ModelDescriptor.SelectionType.SingleRequired)
		{
			return null;
		}

		SelectionMenuItem menuItem = addSelectionMenuItem(text, targetState, item);
		// The icon is removed after creation because addSelectionMenuItem always sets the state
		// icon.
		menuItem.setIcon(null);
		menuItem.setTopLevel(true);

		return menuItem;
	}

	private void addClipboardSelectionActions()
	{
		// The separator appears only if at least one clipboard action is present.
		if (clipboardCopySelectionAction == null && clipboardPasteSelectionAction == null)
		{
			return;
		}
		addSeparator();
		if (clipboardCopySelectionAction != null)
		{
			add(new JMenuItem(clipboardCopySelectionAction));
		}
		if (clipboardPasteSelectionAction != null)
		{
			add(new JMenuItem(clipboardPasteSelectionAction));
		}
	}

	/**
	 * Subclasses may override this hook; the base class uses each state's multi-select icon.
	 */
	protected Icon getIcon(SelectorItemStates.ItemSelectionState targetState)
	{
		return targetState.getMultiSelectIcon();
	}
}
