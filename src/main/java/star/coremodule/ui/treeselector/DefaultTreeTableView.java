/*
 * Shows selector objects as a tree table in which each row is a node with a check box or radio
 * button, plus optional extra columns with their own renderers, editors and popups. setData wires
 * the view model, filter pipeline, selection manager and style, and prepares the hidden root; it
 * must run before the view is used, and finish undoes that wiring. Expanding a node loads its
 * children in the background, and selection-manager changes come back through SelectListener,
 * which updates node states and the ancestors' aggregate status. Mouse clicks either press a row's
 * button, which is passed to SelectorViewMouseListeners, or open the selector or column popup
 * menus.
 */
package star.coremodule.ui.treeselector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.renderer.JRendererCheckBox;
import org.jdesktop.swingx.treetable.TreeTableNode;
import org.openide.util.ImageUtilities;

import star.common.StarColor;
import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.locale.Localizer;
import star.locale.annotation.StarField;

class DefaultTreeTableView extends JXTreeTable implements SelectorTableView<DefaultTreeTableViewModel> {
	/**
	 * Horizontal offset added per tree depth level, measured once in the static block;
	 * mouseClicked uses it to find the button inside an indented cell.
	 */
	private static final int TREE_CHILD_INDENT;
	@StarField(value = "Select")
	private static final String STR_SELECT = Localizer.getField("STR_SELECT");
	@StarField(value = "Deselect")
	private static final String STR_DESELECT = Localizer.getField("STR_DESELECT");
	@StarField(value = "Expand")
	private static final String STR_EXPAND = Localizer.getField("STR_EXPAND");
	@StarField(value = "Collapse")
	private static final String STR_COLLAPSE = Localizer.getField("STR_COLLAPSE");
	@StarField(value = "Tree")
	private static final String TITLE = Localizer.getField("TITLE");
	private static final ImageIcon ICON = new ImageIcon(
			ImageUtilities.loadImage("star/coremodule/ui/treeselector/resources/TreeModeIcon.gif"));
	private Selector.StyleDescriptor _styleDescriptor;
	private FilterPipeline _filterPipeline;
	private SelectionManager _selectionManager;
	/**
	 * Stays null until setData runs, and ClickListener relies on it for hit-testing the button.
	 */
	private Renderer _renderer = null;
	private SelectListener _selectListener;

	/**
	 * The root is hidden but root handles stay on, so the top-level objects get their own expand
	 * handles; whole rows are selected, never single cells.
	 */
	public DefaultTreeTableView() {
		super(new DefaultTreeTableViewModel());
		setShowsRootHandles(true);
		setRootVisible(false);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);
	}

	/**
	 * Splits the total width into (3 + model column count) equal shares, giving the key column
	 * four shares and every other column one. For example, 600 pixels with 3 model columns gives n
	 * = 6 and inc = 100, so the key column gets 400 and the other two get 100 each, which adds up
	 * to the full width.
	 */
	private void updateColumnWidths() {
		int tot = getColumnModel().getTotalColumnWidth();
		int n = 3 + getViewModel().getColumnCount();
		int inc = tot / n;
		int keyCol = keyColumn();
		for (int i = 0; i < getColumnCount(); i++) {
			if (i == keyCol) {
				getColumnModel().getColumn(i).setPreferredWidth(4 * inc);
			} else {
				getColumnModel().getColumn(i).setPreferredWidth(inc);
			}
		}
	}

	/**
	 * Uses the view index of model column 0, so the wide share follows the hierarchical column
	 * even after the user drags columns into a new order.
	 */
	private int keyColumn() {
		return convertColumnIndexToView(0);
	}

	@Override
	public DefaultTreeTableViewModel getViewModel() {
		return (DefaultTreeTableViewModel) getTreeTableModel();
	}

	@Override
	public Component getAWTComponent() {
		return this;
	}

	@Override
	public String getViewName() {
		return TITLE;
	}

	@Override
	public Icon getViewIcon() {
		return ICON;
	}

	@Override
	public Selector.StyleDescriptor getStyleDescriptor() {
		return _styleDescriptor;
	}

	@Override
	public SelectionManager getSelectionManager() {
		return _selectionManager;
	}

	@Override
	public FilterPipeline getFilterPipeline() {
		return _filterPipeline;
	}

	/**
	 * Returns the tree nodes behind the selected rows, in row order, not their user objects;
	 * callers cast them to SelectorNode or TreeTableNode.
	 */
	public Collection<Object> getSelectedItems() {
		int[] selectedRows = getSelectedRows();
		ArrayList<Object> selected = new ArrayList<>();
		for (int row : selectedRows) {
			selected.add(getPathForRow(row).getLastPathComponent());
		}
		return selected;
	}

	@Override
	public void setData(SelectorModel.Provider tsmp, FilterPipeline fp, SelectionManager sm, Selector.StyleDescriptor sd) {
		// The fields must be set before the Renderer is built, because its constructor reads the
		// selection strategy from _selectionManager.
		_filterPipeline = fp;
		_selectionManager = sm;
		_styleDescriptor = sd;
		getViewModel().setData(tsmp);
		_renderer = new Renderer();
		setTreeCellRenderer(_renderer);

		DefaultTreeTableViewModel.Node rootNode = getViewModel().getRoot();

		// The hidden root is marked visible but not selectable, so it only carries the aggregate
		// status of its children.
		FilterableNodeSupport<DefaultTreeTableViewModel.Node> fns = new FilterableNodeSupport<>(rootNode);
		fns.setSelectable(false);
		fns.setVisible(true);
		rootNode.addNodeExtension(fns);

		rootNode.addNodeExtension(new SelectableNodeSupport<>(rootNode, sm, fp));

		// The root's children are loaded right away because they are the top rows; deeper levels
		// are loaded later by NodeExpansionListener.
		rootNode.loadChildrenImmediately(fp);

		addTreeWillExpandListener(new NodeExpansionListener());

		sm.addSelectionChangeListener(_selectListener = new SelectListener());

		addMouseListener(new ClickListener());

		// Without this, _popupMenu stays null and showPopupMenu does nothing.
		if (sd.isPopupMenuAllowed()) {
			_popupMenu = new SelectorViewPopupMenu();
		}
	}

	@Override
	public void finish() {
		// Depends on setData having run first, since the listener is removed from the stored
		// manager before the reference is dropped.
		_popupMenu = null;
		_selectionManager.removeSelectionChangeListener(_selectListener);
		_selectionManager = null;
		_styleDescriptor = null;
		_filterPipeline = null;
	}

	@Override
	public void notifySelectorStructureChange(SelectorModel sm, Object changedParent) {
		// When changedParent is shown and expanded, it is collapsed before the model fires the
		// change and then expanded again afterwards. Its node is looked up a second time after the
		// change instead of reusing sn. If no node exists for it, the model is only told of the
		// change.
		SelectorNode sn = getViewModel().hasNodeForObject(changedParent);
		boolean wasExpanded = false;
		if (sn != null) {
			TreePath tp = new TreePath(getViewModel().getPathToRoot((TreeTableNode) sn));
			wasExpanded = isExpanded(tp);
			collapsePath(tp);
		}
		getViewModel().fireStructureChange(_filterPipeline, sm, changedParent);
		if (wasExpanded) {
			expandPath(new TreePath(getViewModel().getPathToRoot(getViewModel().hasNodeForObject(changedParent))));
		}
	}

	private EventListenerList _listenerList = new EventListenerList();

	@Override
	public void addSelectorViewMouseListener(SelectorViewMouseListener l) {
		_listenerList.add(SelectorViewMouseListener.class, l);
	}

	@Override
	public void removeSelectorViewMouseListener(SelectorViewMouseListener l) {
		_listenerList.remove(SelectorViewMouseListener.class, l);
	}

	/**
	 * Calls the listeners in the order of the array returned by getListeners.
	 */
	protected void fireSelectorViewMouseEvent(SelectorViewMouseEvent e) {
		SelectorViewMouseListener[] mouseListeners = _listenerList.getListeners(SelectorViewMouseListener.class);
		for (SelectorViewMouseListener ml : mouseListeners) {
			ml.process(e);
		}
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// The hierarchical column uses the tree renderer. Any other column asks its Column for a
		// renderer suited to the row's model column 0 value, and falls back to DUMMY_RENDERER when
		// that returns null.
		if (isHierarchical(column)) {
			return super.getCellRenderer(row, column);
		}
		TableCellRenderer tcr = getViewModel().getColumnForIndex(column).hasRendererForObject(getModel().getValueAt(row, 0));
		return tcr != null ? tcr : DUMMY_RENDERER;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Column 0 always uses the inherited editor. Other columns use a per-object editor only
		// when they are EditableColumns that return one, and otherwise fall back to the inherited
		// editor.
		if (column == 0) {
			return super.getCellEditor(row, column);
		} else {
			Column<?> col = getViewModel().getColumnForIndex(column);
			if (EditableColumn.class.isInstance(col)) {
				TableCellEditor tce = ((EditableColumn) col).hasEditorForObject(getModel().getValueAt(row, 0));
				return tce != null ? tce : super.getCellEditor(row, column);
			}
			return super.getCellEditor(row, column);
		}
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		// For columns other than 0, the value is sent to the EditableColumn for that row's object
		// and not to the table model; writes to columns that aren't editable are dropped without
		// any error.
		if (column == 0) {
			super.setValueAt(aValue, row, column);
		} else {
			Column<?> rawCol = getViewModel().getColumnForIndex(column);
			if (EditableColumn.class.isInstance(rawCol)) {
				((EditableColumn) rawCol).setValueForObject(getModel().getValueAt(row, 0), aValue);
			}
		}
	}

	@Override
	public void addColumns(List<Column<?>> cols) {
		getViewModel().addColumns(cols);
		// A HEADER_ROW event makes JTable treat the column structure as changed, so the new
		// columns exist before their widths are set in the next line.
		tableChanged(new TableModelEvent(getModel(), TableModelEvent.HEADER_ROW));
		updateColumnWidths();
	}

	private SelectorViewPopupMenu _popupMenu = null;
	private static Color _cellRendererBackgroundSelectionColor;
	static {
		// A throwaway JTree with a BasicTreeUI is used only to read the default left and right
		// child indents, and their sum becomes the per-level indent.
		BasicTreeUI treeui = new BasicTreeUI();
		JTree testTree = new JTree();
		testTree.setUI(treeui);
		TREE_CHILD_INDENT = treeui.getLeftChildIndent() + treeui.getRightChildIndent();
		_cellRendererBackgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");
	}

	@Override
	public void popupMenuAction(String actionCommand) {
		Collection<Object> chosen = getSelectedItems();
		// Expand and collapse act only on chosen nodes that aren't already in the requested state.
		if (actionCommand.equals(STR_EXPAND)) {
			for (Object o : chosen) {
				TreeTableNode tn = (TreeTableNode) o;
				TreePath tp = new TreePath(getViewModel().getPathToRoot(tn));
				if (isCollapsed(tp)) {
					expandPath(tp);
				}
			}
		} else if (actionCommand.equals(STR_COLLAPSE)) {
			for (Object o : chosen) {
				TreeTableNode tn = (TreeTableNode) o;
				TreePath tp = new TreePath(getViewModel().getPathToRoot(tn));
				if (isExpanded(tp)) {
					collapsePath(tp);
				}
			}
		} else if (actionCommand.equals(STR_SELECT)) {
			// For each chosen node, the node's own object is collected if it passes all filters,
			// together with its ancestors that pass all filters. Duplicates are skipped, and
			// everything is sent to the selection manager in a single call.
			ArrayList<Object> toSelect = new ArrayList<>();
			for (Object o : chosen) {
				SelectorNode sn = (SelectorNode) o;
				List<? extends Object> ancestors = getViewModel().getTreeSelectorModelProvider()
						.getObjectAncestors(sn.getUserObject());
				ancestors = _filterPipeline.getPassers(ancestors, FilterPipeline.FilterSet.AllFilters);
				if (_filterPipeline.isObjectPasser(sn.getUserObject(), FilterPipeline.FilterSet.AllFilters)) {
					toSelect.add(sn.getUserObject());
				}
				for (Object oo : ancestors) {
					if (!toSelect.contains(oo)) {
						toSelect.add(oo);
					}
				}
			}
			_selectionManager.setObjectsSelected(toSelect, true);
		} else if (actionCommand.equals(STR_DESELECT)) {
			// This mirrors the select branch, so ancestors that pass the filters are deselected
			// together with the chosen objects.
			ArrayList<Object> toDeselect = new ArrayList<>();
			for (Object o : chosen) {
				SelectorNode sn = (SelectorNode) o;
				List<? extends Object> ancestors = getViewModel().getTreeSelectorModelProvider()
						.getObjectAncestors(sn.getUserObject());
				ancestors = _filterPipeline.getPassers(ancestors, FilterPipeline.FilterSet.AllFilters);
				if (_filterPipeline.isObjectPasser(sn.getUserObject(), FilterPipeline.FilterSet.AllFilters)) {
					toDeselect.add(sn.getUserObject());
				}
				for (Object oo : ancestors) {
					if (!toDeselect.contains(oo)) {
						toDeselect.add(oo);
					}
				}
			}
			_selectionManager.setObjectsSelected(toDeselect, false);
		}
	}

	private void showPopupMenu(Point p) {
		// Builds the choice list from the chosen nodes and throws if any of them lacks the
		// filterable or selectable extension.
		if (_popupMenu != null) {
			// True when the strategy is MultiSelection or any subclass of it.
			boolean multiSelect = _selectionManager.getStrategy() instanceof SelectionManager.MultiSelection;
			int chosenNodeCt = getSelectedItems().size();
			ArrayList<String> choices = new ArrayList<>();
			HashMap<String, Boolean> enabledFlags = new HashMap<>();
			Collection<Object> objs = getSelectedItems();
			boolean anySelectable = false;
			boolean anySelected = false;
			boolean anyDeselected = false;
			boolean anyHaveChildren = false;
			boolean anyCollapsed = false;
			boolean anyExpanded = false;
			// anySelected and anyDeselected control whether Deselect and Select are enabled.
			// anyCollapsed and anyExpanded do the same for Expand and Collapse.
			for (Object rawObjNode : objs) {
				SelectorNode objNode = (SelectorNode) rawObjNode;
				FilterableNodeSupport<?> fns = objNode.hasExtension(FilterableNodeSupport.class);
				if (fns != null) {
					if (!anyHaveChildren) {
						if (!objNode.isLeaf()) {
							anyHaveChildren = true;
							TreeTableNode ttn = (TreeTableNode) rawObjNode;
							if (!anyExpanded) {
								if (isExpanded(new TreePath(getViewModel().getPathToRoot(ttn)))) {
									anyExpanded = true;
								}
							}
							if (!anyCollapsed) {
								if (isCollapsed(new TreePath(getViewModel().getPathToRoot(ttn)))) {
									anyCollapsed = true;
								}
							}
						}
					}
					if (!anySelectable && fns.isSelectable()) {
						anySelectable = true;
					}

					SelectableNodeSupport<?> sns = objNode.hasExtension(SelectableNodeSupport.class);
					if (sns != null) {
						if (sns.isSelected()) {
							anySelected = true;
						} else {
							anyDeselected = true;
						}
					} else {
						throw new UnsupportedOperationException(
								"Don't know how to handle nodes without SelectableNodeSupport extension");
					}
				} else {
					throw new UnsupportedOperationException(
							"Don't know how to handle nodes without FilterableNodeSupport extension");
				}
			}

			// Select and Deselect are offered only if at least one chosen node is selectable and
			// either the strategy allows several selections or exactly one node is chosen. For
			// example, two chosen nodes under a single-selection strategy get no select items.
			if (anySelectable && (multiSelect || !multiSelect && chosenNodeCt == 1)) {
				choices.add(STR_SELECT);
				choices.add(STR_DESELECT);
				enabledFlags.put(STR_DESELECT, anySelected);
				enabledFlags.put(STR_SELECT, anyDeselected);
			}
			if (anyHaveChildren) {
				if (!choices.isEmpty()) {
					// A null entry marks the break between the selection group and the expand
					// group; it gets a null enabled flag in enabled_arr.
					choices.add(null);
				}
				choices.add(STR_EXPAND);
				choices.add(STR_COLLAPSE);
				enabledFlags.put(STR_EXPAND, anyCollapsed);
				enabledFlags.put(STR_COLLAPSE, anyExpanded);
			}
			// Returns without showing anything when no choice applies, for example when the chosen
			// nodes are all leaves that can't be selected.
			if (choices.isEmpty()) {
				return;
			}
			String[] choice_arr = new String[choices.size()];
			choice_arr = choices.toArray(choice_arr);
			Boolean[] enabled_arr = new Boolean[choices.size()];
			for (int i = 0; i < choices.size(); i++) {
				String choice = choice_arr[i];
				if (choice != null) {
					enabled_arr[i] = enabledFlags.get(choice_arr[i]);
				} else {
					enabled_arr[i] = null;
				}
			}
			JPopupMenu menu = _popupMenu.generate(this, choice_arr, enabled_arr);
			menu.show(getAWTComponent(), p.x, p.y);
		}
	}

	/**
	 * Draws a check box when the strategy is MultiSelection and a radio button otherwise, next to
	 * the label built by SelectorRenderer.
	 */
	private class Renderer extends SelectorRenderer {
		public Renderer() {
			super(_selectionManager.getStrategy() instanceof SelectionManager.MultiSelection ? new JRendererCheckBox() : new JRadioButton(),
					DefaultTreeTableView.this, DefaultTreeTableView.this.getFont());
		}

		@Override
		protected String getDisplayName(SelectorModel model, Object obj, SelectorNode node) {
			return model.getDisplayName(obj);
		}

		@Override
		protected boolean isSelected(Object obj) {
			return _selectionManager.isObjectSelected(obj);
		}

		@Override
		protected void updateLabel(JLabel lbl, SelectorNode ftn, Object value, boolean isSelected) {
			// Labels of nodes that can't be selected are drawn in light gray.
			if (ftn.hasExtension(FilterableNodeSupport.class)
					.isSelectable()) {
				StarColor.setComponentForeground(lbl);
			} else {
				lbl.setForeground(Color.lightGray);
			}
		}

		@Override
		protected void updateButton(JToggleButton b, SelectorNode sn, Object value, boolean isSelected) {
			FilterableNodeSupport<?> fns = sn.hasExtension(FilterableNodeSupport.class);
			SelectableNodeSupport<?> sns = sn.hasExtension(SelectableNodeSupport.class);
			if (fns != null && sns != null) {
				// A node that can't be selected shows the combined state of its unfiltered
				// children: All is checked and enabled, None is unchecked and enabled, and Some is
				// checked but disabled, which serves as the partial mark.
				if (!fns.isSelectable()) {
					SelectableNodeSupport.Status unfilteredChildStatus = sns.getChildrenSelectionStatus().Unfiltered;
					switch (unfilteredChildStatus) {
						case All:
							b.setSelected(true);
							b.setEnabled(true);
							break;
						case None:
							b.setSelected(false);
							b.setEnabled(true);
							break;
						case Some:
							b.setSelected(true);
							b.setEnabled(false);
							break;
						default:
							throw new IllegalArgumentException();
					}
				} else {
					b.setEnabled(true);
					b.setSelected(sns.isSelected());
				}
			}
			// The button background follows the row highlight, so it matches the tree selection
			// color on selected rows.
			if (isSelected) {
				StarColor.setColorsForComponent(b, _cellRendererBackgroundSelectionColor);
			} else {
				StarColor.setColorsForComponent(b, DefaultTreeTableView.this.getBackground());
			}
		}
	}

	private class NodeExpansionListener implements TreeWillExpandListener {
		@Override
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			DefaultTreeTableViewModel.Node sn = (DefaultTreeTableViewModel.Node) event.getPath()
					.getLastPathComponent();
			sn.loadChildrenInBackground(_filterPipeline);
		}

		@Override
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		}
	}

	private class SelectListener implements SelectionChangeListener {
		@Override
		public void notifySelectionChange(Collection<?> selected, Collection<?> deselected) {
			HashSet<DefaultTreeTableViewModel.Node> proxyToNotify = new HashSet<>();
			HashSet<DefaultTreeTableViewModel.Node> toNotify = new HashSet<>();
			for (Object o : selected) {
				DefaultTreeTableViewModel.Node sn = getViewModel().hasNodeForObject(o);
				if (sn != null) {
					SelectableNodeSupport<?> sns = sn.hasExtension(SelectableNodeSupport.class);
					if (sns != null) {
						sns.setSelected(true);
						toNotify.add(sn);
					} else {
						throw new UnsupportedOperationException("Don't know how to handle node without selectable support");
					}
				} else {
					// The object isn't shown, so notify its lowest shown ancestor instead.
					DefaultTreeTableViewModel.Node parentNode = getViewModel().getLowestLevelElderForObject(o);
					toNotify.add(parentNode);
					proxyToNotify.add(parentNode);
				}
			}
			for (Object o : deselected) {
				DefaultTreeTableViewModel.Node sn = getViewModel().hasNodeForObject(o);
				if (sn != null) {
					SelectableNodeSupport<?> sns = sn.hasExtension(SelectableNodeSupport.class);
					if (sns != null) {
						sns.setSelected(false);
						toNotify.add(sn);
					} else {
						throw new UnsupportedOperationException("Don't know how to handle node without selectable support");
					}
				} else {
					// The object isn't shown, so walk up to the first ancestor that is shown
					// and notify that one instead.
					Object parentObj = getViewModel().getTreeSelectorModelProvider()
							.getSelectorModelForObject(o)
							.getParent(o);
					DefaultTreeTableViewModel.Node parentNode = getViewModel().hasNodeForObject(parentObj);
					while (parentNode == null) {
						parentObj = getViewModel().getTreeSelectorModelProvider()
								.getSelectorModelForObject(parentObj)
								.getParent(parentObj);
						parentNode = getViewModel().hasNodeForObject(parentObj);
					}
					toNotify.add(parentNode);
					proxyToNotify.add(parentNode);
				}
			}
			for (DefaultTreeTableViewModel.Node n : proxyToNotify) {
				SelectableNodeSupport<?> sns = n.hasExtension(SelectableNodeSupport.class);
				if (sns != null) {
					sns.notifyChildSelectionStateChanged();
				} else {
					throw new UnsupportedOperationException("Don't know how to handle node without selectable support");
				}
			}
			HashSet<DefaultTreeTableViewModel.Node> alsoToNotify = new HashSet<>();
			for (DefaultTreeTableViewModel.Node sn : toNotify) {
				DefaultTreeTableViewModel.Node parent = sn.getParent();
				while (parent != null) {
					alsoToNotify.add(parent);
					parent = parent.getParent();
				}
			}
			toNotify.addAll(alsoToNotify);
			getViewModel().selectorNodesChanged(toNotify);
		}
	}

	private class ClickListener implements MouseListener {
		/**
		 * Only passes the row's user object on to SelectorViewMouseListeners; changing the
		 * selection is left to those listeners.
		 */
		private void doButtonPush(MouseEvent e, int row) {
			TreePath path = getPathForRow(row);
			Object rawLastComponent = path.getLastPathComponent();
			if (rawLastComponent instanceof SelectorNode) {
				SelectorNode node = (SelectorNode) rawLastComponent;
				fireSelectorViewMouseEvent(new SelectorViewMouseEvent(DefaultTreeTableView.this, e, node.getUserObject()));
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			int row = rowAtPoint(e.getPoint());
			// A click below the last row clears the row selection.
			if (row == -1) {
				clearSelection();
				return;
			}
			int col = columnAtPoint(e.getPoint());
			TreePath tp = getPathForRow(row);
			if (isHierarchical(col)) {
				// we have to check where they actually clicked
				Point converted = e.getPoint();
				Rectangle bounds = getCellRect(row, col, false);
				// The path count includes the hidden root, so depth counts indent levels. For
				// example, a node at path root, a, b has depth 2; with an indent of 20 and a cell
				// starting at x 0, a click at x 60 becomes x 20 in the renderer's coordinates.
				int depth = Math.max(tp.getPathCount() - 1, 0);
				converted.x = converted.x - bounds.getLocation().x - depth * TREE_CHILD_INDENT;
				converted.y -= bounds.getLocation().y;
				// A plain click on the button is consumed here and never opens a popup; a click
				// with Shift, Alt or Ctrl falls through to the normal row-selection handling.
				if (!e.isShiftDown() && !e.isAltDown() && !e.isControlDown() && _renderer.isPointInsideButton(converted)) {
					doButtonPush(e, row);
					return;
				}

			}
			// Right-clicking a row that isn't selected first makes it the only selected row, so
			// the popup acts on the row under the pointer.
			if (e.getButton() == java.awt.event.MouseEvent.BUTTON3 && e.getButton() == java.awt.event.MouseEvent.BUTTON3) {
				// Right-clicking an unselected row replaces the selection with that row. Column 0
				// shows the selector menu, and other columns show their own popup for that row's
				// object, if there is one.
				if (getSelectedItems().isEmpty() || !isRowSelected(row)) {
					clearSelection();
					setRowSelectionInterval(row, row);
				}
				if (col == 0) {
					showPopupMenu(e.getPoint());
				} else {
					// Other columns show their own popup for the row's model column 0 value, but
					// only when hasAuxPopupMenu returns one.
					Column<?> tableCol = getViewModel().getColumnForIndex(col);
					Column.AuxPopupMenu popup = tableCol.hasAuxPopupMenu(getModel().getValueAt(row, 0));
					if (popup != null) {
						popup.show(DefaultTreeTableView.this, e.getPoint());
					}
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}
	}
}
