/*
 * Manages the surface-repair search filters shown in a split panel, with a summary table of
 * filters on top and, below it, a button bar over an editor for the selected filter. The filters
 * themselves live in a RepairQueryFilterManager taken from the widget's search-and-find options;
 * the panel only reads and changes them through it. Observers on the manager and on each filter
 * push count, name, query and membership changes back into table refreshes and into the
 * execute-all button state. The row the user has selected is kept in _currentSelectedRow, saved to
 * the parent panel on close and restored by setInitialState.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.query.IncludesOperator;
import star.coremodule.ui.SurfaceRepairActionPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.RepairIncludesPredicate;
import star.meshing.RepairQuery;
import star.meshing.RepairQueryEditor;
import star.meshing.RepairQueryEditorContext;
import star.meshing.RepairQueryFilter;
import star.meshing.RepairQueryFilterManager;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.vis.EdtUtils;

public class RepairFilterManagePanel extends SurfaceRepairActionPanel
{
  @StarField("Surface repair query filter")
  public static final String DEFAULT_FILTER_QUERY_NAME = Localizer.getField("DEFAULT_FILTER_QUERY_NAME");
  @StarField("Execute all currently enabled filters")
  public static final String EXECUTE_ALL_FILTERS_TIP = Localizer.getField("EXECUTE_ALL_FILTERS_TIP");
  @StarField("Create/Modify Search Filters")
  public static final String CREATE_MODIFY_FILTER = Localizer.getField("CREATE_MODIFY_FILTER");
  @StarField("Create a new filter entry in the table")
  public static final String NEW_ENTRY_TIP = Localizer.getField("NEW_ENTRY_TIP");
  @StarField("Delete the currently selected filter entry")
  public static final String DELETE_TIP = Localizer.getField("DELETE_TIP");
  @StarField("Delete the currently selected filter?")
  public static final String ARE_YOU_SURE = Localizer.getField("ARE_YOU_SURE");
  @StarField("Delete Filter")
  public static final String DIALOG_NAME = Localizer.getField("DIALOG_NAME");

  /**
   * Set true once the constructor has built the panel and false again by onClose; isOpen reports
   * it.
   */
  public boolean _panelIsOpen = false;
  private SurfaceMeshWidgetPanel _panel = null;
  private SurfaceMeshWidgetBase _widget = null;
  private SearchAndFindPanel _parentPanel = null;
  private RepairQueryFilterManager _filterManager = null;
  private JComponent _filterEditorPanel = null;
  private RepairQueryFilter _queryFilter = null;
  private FilterChildCountChangeObserver _filterChildCountChangeObserver = null;
  private FilterOutputCountChangeObserver _filterOutputCountChangeObserver = null;
  private FilterNameChangeObserver _filterNameChangeObserver = null;
  private FilterQueryChangeObserver _filterQueryChangeObserver = null;
  /**
   * Index of the filter the panel treats as current, or -1 for none; it drives the editor shown
   * below the table and is handed to the parent panel on close.
   */
  private int _currentSelectedRow = -1;
  private JSplitPane _splitPane = null;
  private JPanel _editorPanel = null;
  private RepairFilterSummaryTable _filterTable = null;
  private RepairFilterButtonPanel _buttons = null;

  public RepairFilterManagePanel(SurfaceMeshWidgetPanel panel, SearchAndFindPanel parentPanel)
  {
    super(panel);

    _panel = panel;
    _widget = panel.getWidget();
    _parentPanel = parentPanel;
    // The manager is resolved once here and shared by every method and inner observer, so it must
    // be available before makePanel registers the child-count observer on it.
    _filterManager = _widget.getSearchAndFindController().getOptions().getFilterManager();

    setLayout(new BorderLayout(6, 6));

    makePanel();
    _panelIsOpen = true;
  }

  /**
   * Builds the table, buttons and editor area, then registers for filter add and remove events so
   * the table stays in step with the manager.
   */
  public final void makePanel() 
  {
    setTitle(CREATE_MODIFY_FILTER);

    _filterTable = new RepairFilterSummaryTable(_panel, this);
    JScrollPane scrollPaneTop = new JScrollPane(_filterTable);

    _buttons = new RepairFilterButtonPanel(
        new NewTableEntryAction(_panel),
        new DeleteSelectedAction(_panel),
        new ExecuteAllAction(_panel));

    _editorPanel = new JPanel( new BorderLayout() );
    _editorPanel.add(_buttons, BorderLayout.NORTH);
    // An empty panel fills the editor area until updateFilterEditor puts a real editor there for a
    // selected row.
    _editorPanel.add(new JPanel(), BorderLayout.CENTER);

    _splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, true, scrollPaneTop, _editorPanel);
    _splitPane.setResizeWeight(0.5);
    add(_splitPane);

    _filterChildCountChangeObserver = new FilterChildCountChangeObserver();
    _filterManager.getFilterChildCountChangedObservable().addObserver(_filterChildCountChangeObserver);

    // The name observer is only created here; it is attached to a filter's name subject in
    // updateFilterEditor, once that filter is shown in the editor.
    _filterNameChangeObserver = new FilterNameChangeObserver();

    revalidate();

    // enable the execute all button
    EdtUtils.invokeLater( this::finalizeMakePanel );
  }
  
  /**
   * Runs after makePanel on a later event-dispatch cycle, when the split pane has been laid out; a
   * proportional divider location has no effect on a split pane that is not yet displayed.
   */
  private void finalizeMakePanel()
  {
    enableFilterButtons();
  
    // Split the space evenly between the table and the editor
    _splitPane.setDividerLocation(0.5);
    repaint();
  }    

  /**
   * Restores the row remembered by the parent panel and hooks this panel's observers onto every
   * filter that already exists. A remembered row beyond the filter count falls back to row 0, and
   * setFilterSummaryTableSelectedRow then drops to -1 if the table is empty.
   */
  public void setInitialState( )
  {
    int row = _parentPanel.getLastSelectedFilter();
    if( row >= _filterManager.getChildrenCount() )
    {
      row = 0;
    }
    setFilterSummaryTableSelectedRow(row);
    updateDeleteButtonState();

    if( _filterManager != null )
    {
      // Get all RepairQueryFilters from the managers list
      Vector<Object> allFilters = new Vector<Object>(_filterManager.getChildren());
      RepairQueryFilter rqf = null;
      // Each existing filter shares one output-count observer and gets its own query-change
      // observer. The query-change field keeps only the last one created.
      for(Object filter : allFilters)
      {
        rqf = (RepairQueryFilter)filter;

        // create the observer
        if( _filterOutputCountChangeObserver == null ) _filterOutputCountChangeObserver = new FilterOutputCountChangeObserver();
        rqf.getOutputCountChangedObservable().addObserver(_filterOutputCountChangeObserver);

        // create the observer
        _filterQueryChangeObserver = new FilterQueryChangeObserver();
        rqf.getFilterChangedObservable().addObserver(_filterQueryChangeObserver);
      }
    }
  }

  /**
   * The delete button is enabled exactly when the table has at least one row; this returns early
   * if it runs before makePanel has built the table and buttons.
   */
  public void updateDeleteButtonState()
  {
    if( _filterTable == null || _buttons == null )
    {
      return;
    }
    
    int rowCount = _filterTable.getRowCount();

    _buttons.setDeleteButtonEnabled(rowCount > 0);
  }

  public boolean isOpen()
  {
    return _panelIsOpen;
  }

  /**
   * Selects a row in the table and records it as current. A row of -1 leaves both the table and
   * _currentSelectedRow untouched; an empty table resets the current row to -1; a row past the end
   * is clamped, so asking for row 7 in a 3-row table selects row 2.
   */
  void setFilterSummaryTableSelectedRow(int row)
  {
    if( row == -1 ){ return; } // no selected rows

    int rowCount = _filterTable.getRowCount();
    if( rowCount == 0 ){ _currentSelectedRow = -1; return; } // no rows in table

    if( row > rowCount - 1 ){ row = rowCount - 1; } // clamp to the last row

    setCurrentSelectedRow(row);
    _filterTable.setRowSelectionInterval( row, row);
  }
  
  public void setCurrentSelectedRow(int row)
  {
    _currentSelectedRow = row;
  }

  @Override
  public void onClose()
  {
    // Undoes the registrations made in makePanel, setInitialState, createNewRepairQueryFilter and
    // updateFilterEditor so closed panels stop receiving filter events.
    if( _filterManager != null && _filterChildCountChangeObserver != null )
    {
      _filterManager.getFilterChildCountChangedObservable().deleteObserver(_filterChildCountChangeObserver);
    }
    if( _filterManager != null )
    {
      // Get all RepairQueryFilters from the managers list
      Vector<Object> allFilters = new Vector<Object>(_filterManager.getChildren());

      RepairQueryFilter rqf = null;
      for(Object filter : allFilters)
      {
        rqf = (RepairQueryFilter)filter;
        // This removes every observer on each filter's filter-changed subject, including ones this
        // panel did not add. This panel's output-count and name observers are removed as well.
        rqf.getFilterChangedObservable().deleteObservers();  // Clear out old observers
        rqf.getOutputCountChangedObservable().deleteObserver(_filterOutputCountChangeObserver);
        rqf.getNameChangeObservable().deleteObserver(_filterNameChangeObserver);
      }
    }

    _panelIsOpen = false;
    // Saving the row here is what lets setInitialState reselect the same filter the next time the
    // panel opens.
    _parentPanel.setLastSelectedFilter(_currentSelectedRow);
  }

  @Override
  public void updateAfterSelectionChange( int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
  {
  }

  /**
   * Rebuilds the table from the manager, reselects the current row and scrolls it into view;
   * called whenever filters are added or deleted.
   */
  public void updateTable()
  {
    if( _filterTable != null )
    {
      _filterTable.updateTable();
    }

    setFilterSummaryTableSelectedRow( _currentSelectedRow );
    _filterTable.scrollRectToVisible(_filterTable.getCellRect(_currentSelectedRow, 0, true));
  }

  public void updateStatus(RepairQueryFilter filter)
  {
    if ( _filterTable != null )
    {
      // Refreshes one filter's table row; 4 is the index this panel passes for status, while
      // updateCount, updateColor and updateFilterName pass 3, 5 and 2.
      _filterTable.updateTableRow(filter, 4);
    }
  }

  private void updateCount(RepairQueryFilter filter)
  {
    // only call if your item count has changed
    if ( _filterTable != null )
    {
      _filterTable.updateTableRow(filter, 3);
    }
  }

  private void updateColor(RepairQueryFilter filter)
  {
    if ( _filterTable != null )
    {
      _filterTable.updateTableRow(filter, 5);
    }
  }

  private void updateFilterName(RepairQueryFilter filter)
  {
    if ( _filterTable != null )
    {
      _filterTable.updateTableRow(filter, 2);
    }
  }

  /**
   * Picks a face color index for a new filter, never returning 0 or 1. It finds the highest color
   * in use; below the top of the color table it returns that value plus one, otherwise it returns
   * the first free index from 2 upward. With table size 10 and colors {2, 5} in use the maximum is
   * 5, so it returns 6 and leaves 3 and 4 free; with {2, 9} the maximum 9 reaches 10 - 1, so the
   * scan returns 3. No filters gives 2, as does a table where every index is taken.
   */
  public int getNextColorIndex()
  {
    int index = 1;
    Set<Integer> usedColors = new HashSet<Integer>();

    // Get all filters from the managers list
    Vector<Object> allFilters = new Vector<Object>(_filterManager.getChildren());

    RepairQueryFilter filter = null;
    int c = -1;
    for(int i = 0; i < _filterManager.getChildrenCount(); ++i)
    {
      filter = (RepairQueryFilter)allFilters.elementAt(i);
      c = filter.getFilterColor();
      usedColors.add(c);
      if( c > index )
      {
        index = c;
      }
    }

    // create a new color
    if( index >= SurfaceMeshWidgetThresholdBase.faceColorTableSize - 1 )
    {
      for(int i = 2; i < SurfaceMeshWidgetThresholdBase.faceColorTableSize; ++i)
      {
        if( !usedColors.contains(i) )
        {
          return i;
        }
      }
      return 2; // default if all colors are used
    }
    else
    {
      if( index < 2 ) return 2;
      else return index + 1;
    }
  }

  /**
   * Creates a filter with a placeholder predicate, a fresh color and a numbered default name, then
   * attaches the output-count, status and query-change observers a new filter needs.
   */
  public void createNewRepairQueryFilter()
  {
    RepairQuery query = new RepairQuery( new RepairIncludesPredicate(IncludesOperator.Placeholder) );

    int filterColor = getNextColorIndex();

    int count = _filterManager.getChildrenCount();
    // The first filter gets the bare default name and later ones get a suffix of the new count, so
    // with two existing filters the new one is named with " 3".
    String filterName = (count+1) == 1 ? DEFAULT_FILTER_QUERY_NAME : DEFAULT_FILTER_QUERY_NAME + " " + Integer.toString( count + 1 );

    _queryFilter = _filterManager.createRepairQueryFilter( filterName, filterColor, query);

    if( _filterOutputCountChangeObserver == null ) _filterOutputCountChangeObserver = new FilterOutputCountChangeObserver();
    _queryFilter.getOutputCountChangedObservable().addObserver(_filterOutputCountChangeObserver);

    // Observe the status of a filter
    _queryFilter.getStatusChangedObservable().addObserver(_parentPanel.getFilterStatusChangeObserver());

    _filterQueryChangeObserver = new FilterQueryChangeObserver();
    _queryFilter.getFilterChangedObservable().addObserver(_filterQueryChangeObserver);
  }

  //////////////////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////////////////
  public void updateFilterEditor() 
  {
    _editorPanel.removeAll();
    _editorPanel.add(_buttons, BorderLayout.NORTH);

    // If no valid row is selected, or if there are no entries then put
    // up an empty panel in the bottom half.
    int rowCount = _filterTable.getRowCount();
    if ( _currentSelectedRow == -1 || _currentSelectedRow > rowCount - 1 )
    {
      _editorPanel.add(new JPanel(), BorderLayout.CENTER);
  
      revalidate();
      repaint();
  
      return;
    }

    // Get the selected filter and make the filter panel
    RepairQueryFilter filter = _filterManager.getRepairQueryFilter(_currentSelectedRow);

    RepairQueryEditorContext context = new RepairQueryEditorContext.Builder(filter.getRootObject()).queryFilter(filter)
                                                                                   .build();

    // create a new filter editor panel
    _filterEditorPanel = makeFilterEditorPanel( filter, context );
    _editorPanel.add(_filterEditorPanel, BorderLayout.CENTER);

    filter.getNameChangeObservable().finish();

    // Attaching the name observer here is what lets renames made in this editor reach the filter's
    // table row.
    filter.getNameChangeObservable().addObserver(_filterNameChangeObserver);

    revalidate();
    repaint();
  }
  /**
   * Builds a RepairQueryEditor for the filter and returns its scroll pane. A filter without a
   * defined predicate is given a null query, so the editor does not load its placeholder predicate
   * as real content.
   */
  public JComponent makeFilterEditorPanel(RepairQueryFilter filter, RepairQueryEditorContext context)
  {
    RepairQuery query = filter.getRepairQuery();

    if ( !filter.isPredicateDefined() )
    {
      query = null;
    }

    _queryEditor = new RepairQueryEditor( query, context );
    _queryEditor.setRepairFilter( filter );

    _queryChangeObserver = new QueryChangeObserver();
    // Each new editor's query changes are relayed through QueryChangeObserver into
    // _filterChangedObservable.
    _queryEditor.getQueryChangeObservable().addObserver(_queryChangeObserver);

    // return the updated query
    JScrollPane queryScrollPane = _queryEditor.getScrollPane();
    return queryScrollPane;
  }

  /**
   * The parent panel decides whether execute-all is allowed; this only copies that decision onto
   * the button once the buttons exist.
   */
  public void enableFilterButtons()
  {
    boolean state = _parentPanel.shouldExecuteAllBeEnabled();

    if ( _buttons != null )
    {
      _buttons.setExecuteAllButtonEnabled(state);
    }
  }

  //////////////////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////////////////

  public RepairQueryEditor _queryEditor = null;
  private QueryChangeObserver _queryChangeObserver = null;
  private NeoSubject _filterChangedObservable = new NeoSubject();

  private class QueryChangeObserver extends NeoObserver
  {
    public QueryChangeObserver() { }
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // Forwards the editor's notification with no argument, so listeners learn only that the
      // query changed.
      RepairFilterManagePanel.this._filterChangedObservable.notifyObservers();
    }
  }

  /**
   * Button and Ctrl+Shift+X action that runs every enabled filter.
   */
  private class ExecuteAllAction extends BasicAction
  {
    public ExecuteAllAction(SurfaceMeshWidgetPanel panel)
    {
      super(EXECUTE_ALL_FILTERS_TIP, panel);
      addKeyBinding( KeyEvent.VK_X, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true);
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e)
    {
      // Deferring to a later event-dispatch cycle lets the button's own event finish before the
      // operation starts.
      EdtUtils.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          new ExecuteAllFiltersOperation(getPanel()).execute();
        }
      });
    }
  }

  @StarOperation(title="Executing All Repair Filters")
  private class ExecuteAllFiltersOperation extends ManualRepairLockOperation
  {
    public ExecuteAllFiltersOperation(SurfaceMeshWidgetPanel panel)
    {
      super(panel.getSimulationProcessObject(), panel);
    }

    @Override
    protected void performAction()
    {
      _filterManager.executeAllRepairQueryFilters();
    }
  }

  /**
   * Button and Alt+Shift+Insert action that appends a new filter.
   */
  private class NewTableEntryAction extends BasicAction
  {
    public NewTableEntryAction(SurfaceMeshWidgetPanel panel)
    {
      super(NEW_ENTRY_TIP, panel);
      addKeyBinding( KeyEvent.VK_INSERT, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK, true);
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e)
    {
      int rows = RepairFilterManagePanel.this._filterTable.getRowCount();
      // Setting the current row to the old row count before creating the filter makes the new
      // filter's position, the next row, the selection once the table is rebuilt.
      RepairFilterManagePanel.this.setCurrentSelectedRow(rows);
      RepairFilterManagePanel.this.createNewRepairQueryFilter();
    }
  }

  /**
   * Button and Alt+Shift+Delete action that deletes the selected filter after a yes/no
   * confirmation.
   */
  private class DeleteSelectedAction extends BasicAction
  {
    public DeleteSelectedAction(SurfaceMeshWidgetPanel panel)
    {
      super(DELETE_TIP, panel);
      addKeyBinding( KeyEvent.VK_DELETE, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK, true);
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e)
    {
      int ok = JOptionPane.showConfirmDialog(_buttons.getDeleteButton(), ARE_YOU_SURE, DIALOG_NAME, JOptionPane.YES_NO_OPTION);

      // For a YES_NO_OPTION dialog the yes answer equals OK_OPTION, so this branch runs only on
      // yes.
      if (ok == JOptionPane.OK_OPTION)
      {
        // When we delete an entry from the filter table we may need to update the selection
        int row = _filterTable.getSelectedRow();
        int rowCount = _filterTable.getRowCount();

        // The new selection is set before deletion because rows shift once the filter is gone.
        // With 3 rows, deleting row 2 moves the selection to row 1, while deleting row 0 keeps row
        // 0 selected, which then holds the former row 1. Deleting the only row clears the current
        // row to -1.
        if( rowCount == 1 && row == 0 )
        {
          RepairFilterManagePanel.this.setCurrentSelectedRow(-1); // no more rows
        }
        else if( row == rowCount - 1 )
        {
          _filterTable.setRowSelectionInterval( row - 1, row - 1 );
        }
        else
        {
          _filterTable.setRowSelectionInterval( row, row );
        }

        RepairQueryFilter filter = _filterManager.getRepairQueryFilter(row);
        _filterManager.deleteRepairQueryFilter(filter);

        // When the last filter is deleted there is no row to reselect, so the editor is rebuilt
        // here to show the empty placeholder.
        if( row == 0 && rowCount == 1 )
        {
          updateFilterEditor();
        }
      }
    }
  }

  /**
   * Fires when the manager's filter list changes size; rebuilds the table and rechecks the
   * execute-all button.
   */
  private class FilterChildCountChangeObserver extends NeoObserver
  {
    public FilterChildCountChangeObserver()
    {
    }

    @Override
    public void update(NeoSubject subject, Object arg)
    {
      RepairFilterManagePanel.this.updateTable();
      RepairFilterManagePanel.this.enableFilterButtons();
    }
  }

  private class FilterOutputCountChangeObserver extends NeoObserver
  {
    public FilterOutputCountChangeObserver()
    {
    }

    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // The notification carries a NeoProperty whose FilterName entry identifies the filter; the
      // filter is looked up by that name, and if no filter matches only the buttons are refreshed.
      NeoProperty properties = (NeoProperty)arg;
      String filterName = properties.getString("FilterName");

      RepairQueryFilter filter = RepairFilterManagePanel.this._filterManager.hasObject(filterName);

      if( filter != null )
      {
        RepairFilterManagePanel.this.updateCount( filter );
      }

      RepairFilterManagePanel.this.enableFilterButtons();
    }
  }

  private class FilterNameChangeObserver extends NeoObserver
  {
    public FilterNameChangeObserver()
    {
    }

    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // filter name has changed so update table
      NeoProperty properties = (NeoProperty)arg;

      String filterName = properties.getString("FilterName");
      RepairQueryFilter filter = RepairFilterManagePanel.this._filterManager.hasObject(filterName);

      // A name that no longer matches any filter is ignored rather than refreshing a row.
      if( filter != null )
      {
        RepairFilterManagePanel.this.updateFilterName(filter);
      }
    }
  }

  /**
   * Fires when a filter's query changes; what is passed on is a recheck of whether execute-all may
   * be enabled.
   */
  private class FilterQueryChangeObserver extends NeoObserver
  {
    public FilterQueryChangeObserver()
    {
    }

    @Override
    public void update(NeoSubject subject, Object arg)
    {
      RepairFilterManagePanel.this._filterManager.getRepairQueryFilter( RepairFilterManagePanel.this._currentSelectedRow );

      RepairFilterManagePanel.this.enableFilterButtons();
    }
  }
}
