/*
 * Shows selector objects as rows of a Swing table: model column 0 holds the objects themselves and
 * is drawn with a toggle-button renderer, while the other columns hand rendering, editing and
 * popups to Column objects from the view model. setData must run before the view is used, because
 * it stores the filter pipeline, selection manager and style descriptor, fills the model, builds
 * the renderer and registers the selection and mouse listeners; finish removes the selection
 * listener and drops those references. Each SelectionManager change repaints the whole table.
 * Clicks on a row's button go to SelectorViewMouseListeners, and right clicks open a
 * select/deselect menu or a column's own popup.
 */
package star.coremodule.ui.treeselector;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.renderer.JRendererCheckBox;
import org.openide.util.ImageUtilities;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.locale.Localizer;
import star.locale.annotation.StarField;

class DefaultTableView 
    extends JXTable
    implements SelectorListView<DefaultTableViewModel>,
    	       SelectorTableView<DefaultTableViewModel>
{	
    /**
     * @modifies nothing
     * @effects initializes the model, sets column selection and cell selection
     * to false, row selection to true, and grid to false.
     */
    public DefaultTableView()
    {
	// The model given to the superclass is the instance that getViewModel later casts back.
	super(new DefaultTableViewModel());	
	setColumnSelectionAllowed(false);
	setCellSelectionEnabled(false);
	setRowSelectionAllowed(true);
	setShowGrid(false, false);
    }
    
    
    @StarField("List")
    private static final String LIST = Localizer.getField("LIST");
    
    private static final ImageIcon ICON = 
	new ImageIcon(ImageUtilities.loadImage("star/coremodule/ui/treeselector/resources/ListModeIcon.gif"));
    
    @StarField("Select")
    private static final String STR_SELECT = Localizer.getField("STR_SELECT");
    
    @StarField("Deselect")
    private static final String STR_DESELECT = Localizer.getField("STR_DESELECT");
    
    
    // ---------------------------------------------
    // Basic data members and methods.
    // ---------------------------------------------
    
    /**
     * Updates the preferred widths of all the table's columns.
     * Modifies: this (all columns)
     * Effects: divides the total column width so that the key column
     * gets four shares and every other column gets one share.
     */
    private void updateColumnWidths() {
    	int tot = getColumnModel().getTotalColumnWidth();
    	// The key column gets four shares and each other column one, so the share count is column
    	// count plus three; with a total of 700 and 4 columns, n is 7, inc is 100, the key column
    	// gets 400 and the others 100 each.
    	int n = 3+getViewModel().getColumnCount();
    	// Integer division drops the remainder, so a total of 701 still gives 100 per share.
    	int inc = tot/n;
    	int keyCol = keyColumn();
    	for (int i = 0; i < getColumnCount(); ++i) {
    		if (i == keyCol) {
    			getColumnModel().getColumn(i).setPreferredWidth(inc * 4);
    		} else 
    			getColumnModel().getColumn(i).setPreferredWidth(inc);
    	}
    }
    
    public DefaultTableViewModel getViewModel() {
    	return (DefaultTableViewModel) getModel();
    }
    
    public Component getAWTComponent() {
    	return this;
    }
    
    public String getViewName() {
    	return LIST;
    }
    
    public Icon getViewIcon() {
    	return ICON;
    }
    
    private SelectionManager _sm;
    private FilterPipeline _fp;
    private Selector.StyleDescriptor _sd;
    private Renderer _renderer;
    public Selector.StyleDescriptor getStyleDescriptor() {
    	return _sd;
    }

    public SelectionManager getSelectionManager() {
    	return _sm;
    }
    
    public FilterPipeline getFilterPipeline() {
    	return _fp;
    }
    
    /**
     * @return the index of the column where the Java object stored in the
     * 			ith row are located.  The implementation for this class is
     * 			to assume that they are located in the 0th column. 
     */
    private int keyColumn() {
    	// Maps model column 0 to its current view position so that lookups follow column
    	// reordering; JTable returns -1 if that column is not in the view.
    	return convertColumnIndexToView(0);
    }
    
    
    /**
     * Sets the data of the view.
     * @param tsmp is the structural model to show the view of.
     * @requires not(tsmp == null).
     * @modifies this
     * @effects sets this view to show the model specified in tsmp.
     */
    public void setData(SelectorModel.Provider tsmp, 
			FilterPipeline fp,
			SelectionManager sm, 
			Selector.StyleDescriptor sd) {
    	_sd = sd;
    	_sm = sm;
    	_fp = fp;
    	getViewModel().setData(tsmp);
    	// A checkbox renderer is used when the strategy is MultiSelection or a subclass of it, and
    	// a radio button otherwise; the font comes from a new JXTree.
    	_renderer = new Renderer(sm.getStrategy() instanceof SelectionManager.MultiSelection ?
    			(JToggleButton)(Object) new JRendererCheckBox() :
    			new JRadioButton(),
   	    		new JXTree().getFont());    			
    	// The model is filled through the filter pipeline only after the provider has been set on
    	// it.
    	getViewModel().refreshObjects(fp);
    	// The listener is kept in a field so that finish can remove the same instance.
    	_sm.addSelectionChangeListener(_selectListener = new SelectListener());
    	addMouseListener(new ClickListener());
    	// Without this flag _popupMenu stays null, and showPopupMenu then returns without showing
    	// anything.
    	if (sd.isPopupMenuAllowed())
    		_popupMenu = new SelectorViewPopupMenu();    	
    }
    
    public void finish() {
    	// Requires a prior setData, since _sm is dereferenced here.
    	_sm.removeSelectionChangeListener(_selectListener);
    	_sd = null;
    	_sm = null;
    	_fp = null;
    	_renderer = null;
    	_popupMenu = null;
    	_renderer = null;
    	getViewModel().finish();
    }
    
    // ---------------------------------------------
    // Model and filter change listening.
    // ---------------------------------------------
    
    /**
     * @modifies this
     * @effects updates the view in response to a change in the data being
     * presented or the current filtering patten.
     * In this case, the ListView is updated.
     */
    public void notifySelectorStructureChange(SelectorModel sm, Object changedParent) {
    	// The whole object list is rebuilt through the stored filter pipeline.
    	getViewModel().refreshObjects(_fp);	
    }
    
    private EventListenerList _listenerList = new EventListenerList();
    
    public void addSelectorViewMouseListener(SelectorViewMouseListener l) {
    	_listenerList.add(SelectorViewMouseListener.class, l);
    }
    
    public void removeSelectorViewMouseListener(SelectorViewMouseListener l) {	
    	_listenerList.remove(SelectorViewMouseListener.class, l);	
    }
    
    /**
     * Notify listeners of a new event.
     * 
     * @param e The event.
     */
    protected void fireSelectorViewMouseEvent(SelectorViewMouseEvent e) {	
    	// getListeners returns a new array, so listeners added or removed during dispatch do not
    	// change this loop.
    	SelectorViewMouseListener[] listeners = _listenerList.getListeners(SelectorViewMouseListener.class);	
    	for (SelectorViewMouseListener ml : listeners)				
    		ml.process(e);	
    }
    
    public Collection<Object> getSelectedItems() {
    	// Reads the table's row selection, not the SelectionManager's checked state; with no
    	// selected rows the result is an empty list.
    	int[] rows = getSelectedRows();
    	ArrayList<Object> items = new ArrayList<Object>();
    	int keyColumn = keyColumn();
    	for (int row : rows) {
    		// Both indices are view indices, so the key column is found correctly after sorting or
    		// column moves.
    		items.add(getValueAt(row, keyColumn));
    	}
    	return items;
    }
    
    public TableCellRenderer getCellRenderer(int viewRow, int viewColumn)
    {
    	int modelColumn = convertColumnIndexToModel(viewColumn);
    	// Model column 0 always uses the toggle renderer; every other column may supply a renderer
    	// for the row's object and otherwise falls back to DUMMY_RENDERER.
    	if (modelColumn == 0) return _renderer;
    	int keyColumn = keyColumn();
    	TableCellRenderer tcr = getViewModel().getColumnForIndex(modelColumn).hasRendererForObject(getValueAt(viewRow, keyColumn));
    	return tcr != null ? tcr : DUMMY_RENDERER;
    }
    
    public void setValueAt(final Object aValue, int viewRow, int viewColumn)
    {
    	int modelColumn = convertColumnIndexToModel(viewColumn);
    	// Column 0 takes the normal table path; any other column stores the value only if it is an
    	// EditableColumn, and otherwise the value is dropped.
    	if (modelColumn == 0)
    		super.setValueAt(aValue, viewRow, viewColumn);
    	else {
    		Column<?> rawCol = getViewModel().getColumnForIndex(modelColumn);
    		if (EditableColumn.class.isInstance(rawCol)) {
    			int keyColumn = convertColumnIndexToView(0);
    			((EditableColumn) rawCol).setValueForObject(getValueAt(viewRow, keyColumn),
    					aValue);
    		}
    	}
    }
    
    private SelectorViewPopupMenu _popupMenu = null;
    
    public void popupMenuAction(String actionCommand) {
    	Collection<Object> chosen = getSelectedItems();
    	// The command is compared with the same localized strings that showPopupMenu passes to
    	// generate as menu labels.
    	if (actionCommand.equals(STR_SELECT)) {
    		ArrayList<Object> toSelect = 				
    			new ArrayList<Object>();
    		// Equal objects from several rows are passed to the selection manager only once.
    		for (Object o : chosen) {
    			if (!toSelect.contains(o))
    				toSelect.add(o);
    		}
    		_sm.setObjectsSelected(toSelect, true);
    	} else if (actionCommand.equals(STR_DESELECT)) {
    		ArrayList<Object> toDeselect = new ArrayList<Object>();
    		for (Object o : chosen) {
    			if (!toDeselect.contains(o))
    				toDeselect.add(o);
    		}
    		_sm.setObjectsSelected(toDeselect, false);
    	}
    }
    
    private void showPopupMenu(Point p) {    	
    	// No popup exists unless the style descriptor allowed one in setData.
    	if (_popupMenu == null) return;
    	// True when the strategy is MultiSelection or any subclass of it.
    	boolean multiSelect = _sm.getStrategy() instanceof SelectionManager.MultiSelection;
    	int chosenNodeCt = getSelectedItems().size();
    	ArrayList<String> choices = new ArrayList<String>();
    	HashMap<String, Boolean> enabledFlags = new HashMap<String, Boolean>();
    	// set up selection
    	boolean anySelected = false;
    	boolean anyDeselected = false;
    	Collection<Object> objs = getSelectedItems(); 
    	// The scan stops once both a checked and an unchecked object have been seen; with rows
    	// checked, unchecked, checked it breaks before the third.
    	for (Object obj : objs){
    		if (anyDeselected && anySelected)
    			break;
    		if (_sm.isObjectSelected(obj))
    			anySelected = true;
    		else 
    			anyDeselected = true;
    	}
    	// Multi-select always offers both items; single-select offers them only for exactly one
    	// chosen row, so two rows give no choices and the method returns below. Select is enabled
    	// when any chosen object is unchecked, Deselect when any is checked.
    	if (multiSelect || (!multiSelect && (chosenNodeCt == 1))) {
    		choices.add(STR_SELECT);
    		choices.add(STR_DESELECT);
    		enabledFlags.put(STR_SELECT, anyDeselected);
    		enabledFlags.put(STR_DESELECT, anySelected);
    	}    	
    	if (choices.isEmpty()) return;
    	// do generate
    	String[] choice_arr = new String[choices.size()];
    	choice_arr = choices.toArray(choice_arr);
    	Boolean[] enabled_arr = new Boolean[choices.size()];
    	// Builds the enabled flags in the same order as choice_arr so that index i of each array
    	// describes one menu item.
    	for (int i = 0; i < choices.size(); ++i) {
    		String choice = choice_arr[i];
    		if (choice != null)
    			enabled_arr[i] = enabledFlags.get(choice_arr[i]);
    		else 
    			enabled_arr[i] = null;
    	}
    	JPopupMenu menu = _popupMenu.generate(this, 
    			choice_arr, 
    			enabled_arr);
    	menu.show(getAWTComponent(), p.x, p.y);
    }

    // ---------------------------------------------
    // Internal support for updating the view upon 
    // changed selection. (handled internally)
    // ---------------------------------------------

    private static final int RENDERER_LEFT_GAP = 5; 
    
    /**
     * The empty left border of RENDERER_LEFT_GAP pixels is the offset the click listener subtracts
     * before testing whether a click hit the button.
     */
    private class Renderer
    extends SelectorRenderer {
    	public Renderer(JToggleButton tb, Font f) {
    		super(tb, DefaultTableView.this, f);
    		setBorder(BorderFactory.createEmptyBorder(0,RENDERER_LEFT_GAP,0,0));
    	}

		protected String getDisplayName(SelectorModel model,
									   Object obj, 
										SelectorNode node
									   ) {
		    // The row text is the raw text path of the object, built from the model's provider.
		    return SelectorUtils.makeRawTextPath(obj, 
		    		 DefaultTableView.this.getViewModel().getTreeSelectorModelProvider(),
		    		 DefaultTableView.this.getViewModel().getTreeSelectorModelProvider());
		}
    
		protected boolean isSelected(Object obj) {    	
		    return DefaultTableView.this._sm.isObjectSelected(obj);
		}
    	
    	protected void updateButton(JToggleButton b, 
								   SelectorNode ftn, 
								   Object value, 
								   boolean isSelected)
    	{	
    		// The button shows the SelectionManager's state for the object; the table's own
    		// row-selection flag is not used.
    		b.setSelected(isSelected(value));
    	}
    
    	protected void updateLabel(JLabel lbl, 
								  SelectorNode ftn, 
								  Object value, 
								  boolean isSelected)
    	{}
    }
    
    private SelectListener _selectListener;
    
    private class SelectListener
	implements SelectionChangeListener
    {
    	public void notifySelectionChange(Collection<?> selected,
					Collection<?> deselected)
    	{
    		// Both sets are merged, though notifyObjectsChanged refreshes the whole table whatever
    		// objects it is given.
    		List<Object> changed = new ArrayList<Object>(selected);
    		changed.addAll(deselected);
    		notifyObjectsChanged(changed);
    	}
    }
    
    private void notifyObjectsChanged(Collection<Object> objs) {
    	getViewModel().fireTableDataChanged();
    }
    
    private class ClickListener
	implements MouseListener
    {
		public void mouseClicked(MouseEvent e)
		{
		    // rowAtPoint returns -1 when the point lies below the last row.
		    int viewRow = rowAtPoint(e.getPoint());
		    
		    // clear the selection if the click hit no row
		    if (viewRow == -1) // point is outside of the range of nodes
		    {
		    	clearSelection();
		    	return;
		    }
		    
		    final int viewCol = columnAtPoint(e.getPoint());
		    final int modelCol = convertColumnIndexToModel(viewCol);
		    final int row = convertRowIndexToModel(viewRow);
		    
		    if (modelCol == 0) {    	
		    	Point converted = e.getPoint();
		    	final Rectangle bounds = getCellRect(viewRow, viewCol, false);
		    	// Moves the click into the button's coordinates by subtracting the cell origin and
		    	// the left gap; a cell at x 0 and a click at x 12 give 7.
		    	converted.x -= bounds.getLocation().x + RENDERER_LEFT_GAP;
		    	converted.y -= bounds.getLocation().y;
		    	// Clicks with Shift, Alt or Ctrl skip the button so that they reach the table's
		    	// normal row selection.
		    	if (!e.isShiftDown() && !e.isAltDown() && !e.isControlDown() &&
			converted.x >= 0 && _renderer.isPointInsideButton(converted)) {
			// row is already a model index, and doButtonPush reads the model directly with it.
			doButtonPush(e, row);
			return;
		    	}
		    }	    
		    if (e.getButton() == MouseEvent.BUTTON3) {
			// A right click on an unselected row makes that row the only selection so the menu
			// acts on it; a right click inside the current selection keeps several rows selected.
			if (getSelectedItems().isEmpty() || !isRowSelected(viewRow)) {
			    clearSelection();
			    setRowSelectionInterval(viewRow, viewRow);
			}
			if (modelCol == 0) { 
			    showPopupMenu(e.getPoint());
			}
			else {
			    Column<?> tableCol = getViewModel().getColumnForIndex(modelCol);
			    // For other columns the column may supply its own popup for the row's object;
			    // nothing appears when it returns null.
			    Column.AuxPopupMenu popup = tableCol.hasAuxPopupMenu(getValueAt(viewRow, keyColumn()));	    	
			    if (popup != null) 
				popup.show(DefaultTableView.this, e.getPoint());
			}
		    }
		}

		private void doButtonPush(MouseEvent e, int row)
		{
			// Uses model coordinates, matching the converted row index that mouseClicked passes
			// in.
			Object rawLastComponent = getViewModel().getValueAt(row, 0);
		    fireSelectorViewMouseEvent(new SelectorViewMouseEvent(DefaultTableView.this, e, rawLastComponent));
		}
		
		public void mousePressed(MouseEvent e)
		{}
		public void mouseReleased(MouseEvent e)
		{}
		public void mouseEntered(MouseEvent e)
		{}
		public void mouseExited(MouseEvent e)
		{}
    }
    
    public TableCellEditor getCellEditor(int viewRow, int viewColumn) {
    	int modelColumn = convertColumnIndexToModel(viewColumn);
    	// Column 0 keeps the default editor; an EditableColumn may supply an editor for the row's
    	// object, and every other case falls back to the default.
    	if (modelColumn == 0) 
    		return super.getCellEditor(viewRow, viewColumn);
    	else {
    		Column<?> col = getViewModel().getColumnForIndex(modelColumn);
    		if (EditableColumn.class.isInstance(col)) {
    			int keyColumn = convertColumnIndexToView(0);
    			TableCellEditor tce = 
    				((EditableColumn<?>)col).hasEditorForObject(getValueAt(viewRow, keyColumn));
    			return tce != null ? tce : super.getCellEditor(viewRow, viewColumn);
    		} else 
    			return super.getCellEditor(viewRow, viewColumn);
    	}
    }
    
	@Override
    public void addColumns(List<Column<?>> cols)
	{
		// Widths are recomputed after the columns are added so that the new column count enters
		// the share calculation.
		getViewModel().addColumns(cols);	    	
		updateColumnWidths();
	}
	
}
