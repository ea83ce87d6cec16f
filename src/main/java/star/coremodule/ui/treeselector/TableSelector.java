/*
 * A Selector preset with a tree-table view and a flat table view, whose button row is derived from
 * an options bit mask. It keeps extra table columns and a hierarchical column name, and pushes
 * both into any table-style view as that view is activated. Select-all and clear-selection buttons
 * are handled here, and every other command goes to the base class.
 */
package star.coremodule.ui.treeselector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.coremodule.ui.treeselector.filters.SelectorFiltersProvider;

@Deprecated
public class TableSelector extends Selector
{
  /**
   * Maps bits to labels in a fixed order: 2 adds STR_OK, 1 STR_CANCEL, 4 STR_SELECT_ALL, 8
   * STR_CLEAR_SELECTION. For example options 7 (binary 111) gives OK, Cancel, Select All, and 0
   * gives an empty array.
   */
  private static String[] generateButtons(int options)
  {
    ArrayList<String> lbls = new ArrayList<String>();
    if ((options & 2) == 2)
    {
      lbls.add(STR_OK);
    }
    if ((options & 1) == 1)
    {
      lbls.add(STR_CANCEL);
    }
    if ((options & 4) == 4)
    {
      lbls.add(STR_SELECT_ALL);
    }
    if ((options & 8) == 8)
    {
      lbls.add(STR_CLEAR_SELECTION);
    }
    return lbls.toArray(new String [lbls.size()]);
  }
  
  private List<SelectorTableView.Column<?>> _tableColumns =
    new ArrayList<SelectorTableView.Column<?>>();
  private String _hierarchicalColumnName;
  
  public TableSelector(String hierarchicalColName,
                       SelectorFiltersProvider sfp,
                       int options,
                       List<SelectorModel> models,
                       List<? extends SelectorTableView.Column<?>> columns,
                       SelectorFilter... developerFilters)
  {
    // generateButtons is static, so it can run inside the super call before any instance field
    // exists.
    super(options,
          sfp,
          Arrays.<SelectorView<?>>asList(new DefaultTreeTableView(), new
            DefaultTableView()),
          models,
          generateButtons(options),
          developerFilters);
    _hierarchicalColumnName = hierarchicalColName;
    _tableColumns.addAll(columns);
    // Called only after both fields are assigned: activateView reads them, and they are not yet
    // initialised while the super constructor runs.
    activate();
  }
  
  @Override
	public void buttonAction(String command)
  {
    // command must be non-null, since equals is called on it.
    if(command.equals(STR_SELECT_ALL))
    {
      // Select All selects only the objects from getObjectAncestors that pass every filter, in one
      // setObjectsSelected call.
      List<? extends Object> allObjects = getSelectorModels().
                                            getObjectAncestors(getSelectorModels());
      List<? extends Object> passers = getFilters()
        .getPassers(allObjects, FilterPipeline.FilterSet.AllFilters);
      getSelectionManager().setObjectsSelected(passers, true);
    }
    else if(command.equals(STR_CLEAR_SELECTION))
    {
      getSelectionManager().clear();
    }
    else
    {
      super.buttonAction(command);
    }
  }
  
  @Override
  protected void activateView(SelectorView<?> view)
  {
    super.activateView(view);
    // Views that do not implement SelectorTableView get only the base activation; table-style ones
    // also receive the column name and the stored columns.
    if (SelectorTableView.class.isInstance(view))
    {
      SelectorTableView<?> stv = (SelectorTableView<?>) view;
      stv.getViewModel().setHierarchicalColumnName(_hierarchicalColumnName);
      stv.addColumns(_tableColumns);
    }
  }

}
