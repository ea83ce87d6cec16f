/*
 * Shows the repair query filters of the widget's filter manager as a Swing table with one row per
 * filter: enabled checkbox, index, name, output count, status and color. The constructor builds a
 * FilterSummaryTableData model and installs button renderers, listeners, key bindings and a custom
 * header, in that order. Each row number is passed straight to
 * _filterManager.getRepairQueryFilter, so table rows are assumed to follow the manager's filter
 * order. Selection changes are forwarded to the parent manage panel, and edits to the checkbox
 * column are written back to the matching filter's enabled flag.
 */
package star.meshing.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.RepairQueryFilter;
import star.meshing.RepairQueryFilterManager;
import star.vis.EdtUtils;

public class RepairFilterSummaryTable extends JTable
{
  /** Height of each row in the table.*/
  private final int ROW_HEIGHT = 21;
  
  /** Actions name */
  @StarField("EditAction")
  final public static String EDIT_ACTION = Localizer.getField("EDIT_ACTION");
  
  @StarField("SelectAction")
  final public static String SELECT_ACTION = Localizer.getField("SELECT_ACTION");
  
  @StarField("ExecuteAction")
  final public static String EXECUTE_ACTION = Localizer.getField("EXECUTE_ACTION");
  
  @StarField("Execute all currently enabled filters")
  final public static String EXECUTE_ALL_FILTERS_TIP = Localizer.getField("EXECUTE_ALL_FILTERS_TIP");
  
  @StarField("Enable or disable all filters")
  final public static String ENABLE_FILTERS_TIP = Localizer.getField("ENABLE_FILTERS_TIP");
  
  @StarField("The filter index number in table")
  final public static String FILTER_INDEX_TIP = Localizer.getField("FILTER_INDEX_TIP");
  
  @StarField("The user defined name assigned to the filter (double click to edit)")
  final public static String FILTER_NAME_TIP = Localizer.getField("FILTER_NAME_TIP");
  
  @StarField("The filter result count (click to select result)")
  final public static String FILTER_RESULT_COUNT_TIP = Localizer.getField("FILTER_RESULT_COUNT_TIP");
  
  @StarField("The current status of the filter (undefined, out of date or up to date). Click to execute.")
  final public static String FILTER_STATUS_TIP = Localizer.getField("FILTER_STATUS_TIP");
  
  @StarField("The scene displayed filter color (click to change color)")
  final public static String FILTER_COLOR_TIP = Localizer.getField("FILTER_COLOR_TIP");

  /** Column header tool tips.*/
  protected final String[] _columnHeaderToolTips = {RepairFilterSummaryTable.ENABLE_FILTERS_TIP, RepairFilterSummaryTable.FILTER_INDEX_TIP,
                                                    RepairFilterSummaryTable.FILTER_NAME_TIP, RepairFilterSummaryTable.FILTER_RESULT_COUNT_TIP, 
                                                    RepairFilterSummaryTable.FILTER_STATUS_TIP, RepairFilterSummaryTable.FILTER_COLOR_TIP }; 

  /** The filter summary table data.*/
  private FilterSummaryTableData _filterTableData = null;

  /** The parent surface mesh panel.*/
  private SurfaceMeshWidgetPanel _panel = null;
  
  /** The parent filter manager panel. */
  private RepairFilterManagePanel _parentPanel = null;

  /** The filter manager.*/
  private RepairQueryFilterManager _filterManager = null;
   
  /**
   * Delegates to the model, which rebuilds its rows from the filter manager.
   */
  public void updateTable()
  {
    _filterTableData.updateTable();
  }
  
  /**
   * Delegates to the model so that only the cell for this filter and column is refreshed.
   */
  public void updateTableRow(RepairQueryFilter filter, int column)
  {
    _filterTableData.updateTableRow(filter, column);
  }
  
  /** Constructor.
   * 
   * @param panel The parent surface mesh panel.
   * @param parentPanel the parent JPanel.
   */  
  public RepairFilterSummaryTable(SurfaceMeshWidgetPanel panel, RepairFilterManagePanel parentPanel)
  {
    // Initialize
    _panel = panel;
    _parentPanel = parentPanel;
    // Every row lookup in this class uses this manager instance, reached through the widget's
    // search-and-find options.
    _filterManager = _panel.getWidget().getSearchAndFindController().getOptions().getFilterManager();
    
    // Initial data
    _filterTableData = new FilterSummaryTableData(_panel.getWidget(), _filterManager);
    // Registered before the first updateTable, so any events fired while the model fills already
    // reach the listener. That listener calls _parentPanel, which is why _parentPanel is assigned
    // above.
    _filterTableData.addTableModelListener(new FilterSummaryTableDataChangedListener());
    _filterTableData.updateTable();
    // The model is installed only after it is populated, so the table's columns come from the
    // filled model.
    setModel(_filterTableData);
        
    // Set table properties
    setDragEnabled(false);
    // The key actions, the name editor listener and the selection listener all work from
    // getSelectedRow, which assumes at most one row is selected.
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setColumnSelectionAllowed(false);
    setRowSelectionAllowed(true);
    setRowHeight(ROW_HEIGHT);
    getSelectionModel().addListSelectionListener(new FilterSummaryTableSelectionListener());
    
    // Set the table renderer for text fields (filter index and number) 
    setDefaultRenderer(Integer.class, new FilterIndexCellRenderer());
     
    // Set the color button model
    ColorToggleButtonRenderer colorRenderer = new ColorToggleButtonRenderer(_filterManager, this);
    // JTable.getColumn looks the column up by its identifier and throws IllegalArgumentException
    // if FilterSummaryTableData.COLOR names no column.
    getColumn(FilterSummaryTableData.COLOR).setCellRenderer( colorRenderer);
      
    // Set the button model
    FilterTableButtonRenderer buttonRenderer1 = new FilterTableButtonRenderer(this) {
      // The renderer reuses one _tableButton for every cell, so its text is reset to this row's
      // filter output count on each paint.
      public JButton getButton(int row){
        RepairQueryFilter filter = _filterManager.getRepairQueryFilter(row);
        _tableButton.setText(Integer.toString(filter.getFilterOutputCount()));
        return _tableButton;
      }
    };
    getColumn(FilterSummaryTableData.COUNT).setCellRenderer( buttonRenderer1);
    
    // Set the button model
    FilterTableButtonRenderer buttonRenderer2 = new FilterTableButtonRenderer(this) {
      // The shared button gets the icon for this row's filter status on each paint.
      public JButton getButton(int row){
        RepairQueryFilter filter = _filterManager.getRepairQueryFilter(row);
        _tableButton.setIcon(FilterStatusIconUtil.getIcon(filter));
        return _tableButton;
      }
    };
    getColumn(FilterSummaryTableData.STATUS).setCellRenderer( buttonRenderer2);

    // Add Listeners
    FilterTableMouseListener mouseListener = new FilterTableMouseListener(_panel, _filterManager, this);
    addMouseListener(mouseListener);  
    FilterNameCellEditorListener nameEditListener = new FilterNameCellEditorListener();
    // Attached to the default String editor, so it fires when any String cell stops editing. The
    // handler always reads column 2 of the selected row.
    getDefaultEditor(String.class).addCellEditorListener(nameEditListener);
    
    // Add Key Bindings
    addKeyBindings();
    
    // Set header properties
    FilterTableHeader tableHeader = new FilterTableHeader( getColumnModel());
    // setColumnHeaderProperties reads its columns through getTableHeader(), so it must run after
    // this header is installed.
    setTableHeader(tableHeader);
    setColumnHeaderProperties();
  } 
  
  /**
   * Add key bindings to the repair panel component.
   */
  private void addKeyBindings()
  {
    Action editAction = new AbstractAction() 
    {
      public void actionPerformed(ActionEvent actionEvent) {
        // The binding is registered for the whole focused window, so this guard keeps F2 inactive
        // while the parent panel is closed.
        if ( _parentPanel != null && _parentPanel.isOpen() )
        {
          int row = getSelectedRow();        
          // getSelectedRow returns -1 when no row is selected, and the action then does nothing.
          if( row < 0 || row > _filterTableData.getRowCount() )
            return;
          
          // Column 2 holds the filter name. Focusing the editor component lets typing go straight
          // into the name field, and the null check covers a cell that did not enter edit mode.
          editCellAt( row, 2);
          if(getEditorComponent() != null)
            getEditorComponent().requestFocus();
        }
      }
    };
    KeyStroke inputKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
    // F2 is bound on the surface mesh panel's input map, while the select and execute keys are
    // bound on _parentPanel.
    _panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(inputKeystroke, EDIT_ACTION);
    _panel.getActionMap().put(EDIT_ACTION, editAction);
    
    Action selectAction = new AbstractAction() 
    {
      public void actionPerformed(ActionEvent actionEvent) {
        if ( _parentPanel != null && _parentPanel.isOpen() )
        {
          int row = getSelectedRow();        
          if( row < 0 || row > _filterTableData.getRowCount() )
            return;
          RepairQueryFilter filter = _filterManager.getRepairQueryFilter(row);
          // Append mode is on when Ctrl is part of the key event. For example, Ctrl+Shift+Alt+Z
          // sets CTRL_MASK in the modifiers, so append is true, while Shift+Alt+Z gives false.
          boolean append = ( (actionEvent.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK );
          _panel.getWidget().getSearchAndFindController().getOptions().getFilterManager().selectRepairQueryFilter(filter, append);
        }
      }
    };
    KeyStroke inputKeystroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK);
    _parentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(inputKeystroke2, SELECT_ACTION);
    // Ctrl+Shift+Alt+Z runs the same action in append mode.
    _parentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK | InputEvent.CTRL_MASK), SELECT_ACTION);
    _parentPanel.getActionMap().put(SELECT_ACTION, selectAction);
    
    Action executeAction = new AbstractAction() 
    {
      public void actionPerformed(ActionEvent actionEvent) {
        if ( _parentPanel != null && _parentPanel.isOpen() )
        {
          int row = getSelectedRow();        
          if( row < 0 || row > _filterTableData.getRowCount() )
            return;
          // The filter is resolved when the key is pressed and captured as final, so a selection
          // change before the deferred run does not change which filter is executed.
          final RepairQueryFilter filter = _filterManager.getRepairQueryFilter(row);
          
          // Execution is queued with EdtUtils.invokeLater rather than run inside the key handler.
          EdtUtils.invokeLater(new Runnable() { public void run() {
            new ExecuteFilterOperation(_panel, filter).execute(); } } );
        }
      }
    };
    // Shift+Alt+X runs the selected filter.
    KeyStroke inputKeystroke3 = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK);
    _parentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(inputKeystroke3, EXECUTE_ACTION);
    _parentPanel.getActionMap().put(EXECUTE_ACTION, executeAction);

  }
  
  /** Set the Column Attributes.
   * 
   * @param col     the TableColumn object.
   * @param prefWidth  the preferred width.
   * @param minWidth   the minimum width.
   * @param maxWidth   the maximum width.
   * @param isResizable boolean to allow resizing.
   */
  private void setColumnHeaderProperties(TableColumn col, int prefWidth, int minWidth, int maxWidth, boolean isResizable)
  {
    // A negative preferred width leaves the column's current preferred width unchanged, as column
    // 2 does with -1.
    if( prefWidth >= 0 )
      col.setPreferredWidth( prefWidth);
    // TableColumn raises the width and preferred width to the new minimum if they fall below it,
    // so this also enforces the lower bound.
    col.setMinWidth(minWidth); 
    col.setMaxWidth(maxWidth); 
    col.setResizable(isResizable);
  }

  /** Set the Column information. */
  private void setColumnHeaderProperties()
  {
    // Set properties to create checkbox header button and listener.
    TableColumn col = getTableHeader().getColumnModel().getColumn (0);
    // Min, max and preferred widths are all 30 and resizing is off, so the checkbox column stays
    // exactly 30 pixels wide.
    setColumnHeaderProperties( col, 30, 30, 30, false);
    CheckBoxColumnHeaderRenderer rend = new CheckBoxColumnHeaderRenderer( this );
    col.setHeaderRenderer( rend );
    // The header renderer is also added as a mouse listener on the header, so it receives clicks
    // on the checkbox column header.
    getTableHeader().addMouseListener( rend );
    
    setColumnHeaderProperties( getTableHeader().getColumnModel().getColumn( 1), 24, 24, 24, false);
    // The name column has a minimum of 0 and a maximum of Short.MAX_VALUE, so it absorbs the width
    // left after the fixed columns.
    setColumnHeaderProperties( getTableHeader().getColumnModel().getColumn( 2), -1, 0, Short.MAX_VALUE, true);
    setColumnHeaderProperties( getTableHeader().getColumnModel().getColumn( 3), 50, 32, 75, true);
    setColumnHeaderProperties( getTableHeader().getColumnModel().getColumn( 4), 44, 30, 50, false);
    setColumnHeaderProperties( getTableHeader().getColumnModel().getColumn( 5), 48, 32, 60, false);  
  }

  // Set the table enable column state
  public void setEnableMarkOnAllRows(boolean newState){
    // Column 0 is the enabled checkbox column.
    int column = 0;
    for( int i=0; i<_filterTableData.getRowCount(); ++i ){
      // Only rows whose value differs are written. For example, with rows true, false, true and
      // newState true, only row 1 is set, so rows already in the target state cause no model
      // update.
      if( ((Boolean)_filterTableData.getValueAt( i, column)).booleanValue() != newState ){
        _filterTableData.setValueAt( newState, i, column);
      }
    }
  }
  
  /** The class to execute a filter.*/
  @StarOperation(title = "Executing Repair Filter")
  private class ExecuteFilterOperation extends ManualRepairLockOperation
  { 
    /** repair filter being executed */
    private RepairQueryFilter _filter = null;
    
    /** Constructor.
     * @param panel the Part Widget panel.
     * @param filter the repair filter to be executed.
     */
    public ExecuteFilterOperation(SurfaceMeshWidgetPanel panel, RepairQueryFilter filter)
    {
      // The simulation process object and the panel are passed to the ManualRepairLockOperation
      // base.
      super(panel.getSimulationProcessObject(), panel);
      _filter = filter;
    }

    @Override
    protected void performAction() 
    { 
      // Execution goes through the filter's own manager rather than the table's _filterManager.
      _filter.getFilterManager().executeRepairQueryFilter(_filter);
    }
  }

  /** Listener class for value change for the filter name cell editor.
   *    Updates the filter name.
   */
  public class FilterNameCellEditorListener implements CellEditorListener
  {
    /** Constructor.*/
    public FilterNameCellEditorListener()
    {}
    
    /** @see javax.swing.event.CellEditorListener.editingStopped(ChangeEvent e)*/
    public void editingStopped(ChangeEvent e)
    {
      // The new name is read from column 2 of the selected row, which relies on the edited cell
      // being in the selected row.
      String newName = (String)getValueAt( getSelectedRow(), 2);
      RepairQueryFilter filter = _filterManager.getRepairQueryFilter(getSelectedRow());
      filter.setFilterName( newName );
    }
     
    /** This is implemented to satisfy CellEditorlistener interface. */
    public void editingCanceled(ChangeEvent e)
    { 
    }
  }
  
  /** Small utility class to provide tooltips for the table header components.*/
  class FilterTableHeader extends JTableHeader {
    FilterTableHeader( TableColumnModel columnModel ){
      super( columnModel );
      // Column reordering is off, so view and model columns keep the same order that the fixed
      // indices 0 to 5 in this class assume.
      setReorderingAllowed(false);
    }
    public String getToolTipText( MouseEvent e ) {
      Point p = e.getPoint();
      int index = columnModel.getColumnIndexAtX(p.x);
      // The view index is converted to a model index, because _columnHeaderToolTips is ordered by
      // model column: enable, index, name, count, status, color.
      int realIndex = columnModel.getColumn(index).getModelIndex();
      return _columnHeaderToolTips[ realIndex];
    }
  }

  /** Class listens for row selection changes on the filter summary table.
   *    It does notify the parent panel to update as well.*/
  public class FilterSummaryTableSelectionListener implements ListSelectionListener
  {
    /** Constructor.*/
    public FilterSummaryTableSelectionListener()
    {}
    
    /** @see ListSelectionListener.valueChanged(ListSelectionEvent e)*/
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
      ListSelectionModel model = (ListSelectionModel)e.getSource();
      // Intermediate events, such as those during a mouse drag, are skipped so the parent panel
      // updates once per finished change.
      if (e.getValueIsAdjusting())
        return;

      // The anchor is checked only against the upper bound. When the selection is cleared the
      // anchor can be -1, which passes this check and is forwarded as the current row.
      if( model.getAnchorSelectionIndex() <= _filterTableData.getRowCount() - 1)
      {
        int row = model.getAnchorSelectionIndex();
        
        // Notify Repair filter options panel to switch to selected filter panel.
        _parentPanel.setCurrentSelectedRow(row);
        // The current row is set first, because the filter editor update works from it.
        _parentPanel.updateFilterEditor();
      }
    } 
  }
  
  /** Class listens for data changes on the filter summary table. Typically, this
   *  is used for toggling the filter enabled state.*/
  public class FilterSummaryTableDataChangedListener implements TableModelListener
  {
    public FilterSummaryTableDataChangedListener() {
    }

    @Override
    public void tableChanged(TableModelEvent e)
    {
      // The delete button state is refreshed on every model change, whichever column changed.
      _parentPanel.updateDeleteButtonState();
      int column = e.getColumn();
      int firstRow = e.getFirstRow();
      
      // Only checkbox changes are synced. Whole-table updates report TableModelEvent.ALL_COLUMNS,
      // which is -1, and are ignored here.
      if(column==0){
        if(_filterManager != null ){
          // The manager's children are copied so they can be indexed by the event's first row,
          // which assumes the children are in table row order.
          Vector<Object> allFilters = new Vector<>( _filterManager.getChildren() );      
          RepairQueryFilter filter = (RepairQueryFilter) allFilters.elementAt( firstRow);
          Boolean checkBoxState = (Boolean) _filterTableData.getValueAt( firstRow, column);
          // The filter is written only when its enabled flag differs from the checkbox value.
          if(filter.getIsEnabled() != checkBoxState.booleanValue())
            filter.setIsEnabled( checkBoxState.booleanValue());
        }
      }
    }
  }
}
