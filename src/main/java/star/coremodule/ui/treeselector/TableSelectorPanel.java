/*
 * A simulation panel that fills its centre with one TableSelector, built from one or several
 * selector models plus columns and filters. Each selection change calls the overridable
 * updateOptions hook. onApply passes the current selection to the overridable apply hook, then
 * runs postApply on the event thread, which by default calls update again with the last stored
 * simulation process object. Subclasses supply behaviour by overriding these empty hooks and reach
 * the stored object through the getters.
 */
package star.coremodule.ui.treeselector;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import star.base.neo.NeoErrorManager;
import star.common.GeometryFilterManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.vis.EdtUtils;

@Deprecated
public abstract class TableSelectorPanel extends SimpleSimulationPanel
{
  private TableSelector _selector;
  private ArrayList<SelectorTableView.Column<?>> _columns =
    new ArrayList<SelectorTableView.Column<?>>();
  protected SimulationProcessObject _simDataObj = null;

  /**
   * Concatenates x then list, keeping order; for example two entries in x and one in list give a
   * three-element array. The list.length+1 capacity is only a sizing hint, and x must be non-null.
   */
  protected static SelectorFilter [] addToArray(SelectorFilter[] x, SelectorFilter ...list)
  {
    ArrayList<SelectorFilter> result = new ArrayList<SelectorFilter>(list.length+1);
    result.addAll(Arrays.asList(x));
    result.addAll(Arrays.asList(list));
    return result.toArray(new SelectorFilter[x.length+list.length]); 
  }
  
  protected TableSelectorPanel(List<SelectorModel> models,
                               GeometryFilterManager filterMan,
                               int options,
                               List<? extends SelectorTableView.Column<?>> columns,
                               String hierarchicalColTitle,
                               SelectorFilter ...filters)
  {
    // filterMan is handed to the selector as its SelectorFiltersProvider.
    _selector = new TableSelector(hierarchicalColTitle,
                                  filterMan,
                                  options,
                                  models,
                                  columns,
                                  filters);

    // A separate copy of the columns is kept so hasColumn can search them by type.
    _columns.addAll(columns);
    
    commonConstructor();
  }
  
  protected TableSelectorPanel(SelectorModel model,
                               GeometryFilterManager filterMan,
                               int options,
                               List<? extends SelectorTableView.Column<?>> columns,
                               String hierarchicalColTitle,
                               SelectorFilter ...filters)

  {

    // Single-model form; the model is wrapped in an immutable one-element list.
    this(Collections.singletonList(model),
         filterMan,
         options,
         columns,
         hierarchicalColTitle,
         filters);
  }
  

  /**
   * Returns the first stored column that is an instance of clazz, subclasses included, searching
   * in constructor order, or null when none matches.
   */
  @SuppressWarnings("unchecked")
  public <T extends SelectorTableView.Column<?>>
    T hasColumn(Class<T> clazz)
  {
    for (SelectorTableView.Column<?> c : _columns)
    {
      if (clazz.isInstance(c))
      {
        return clazz.cast(c);
      }
    }
    return null;
  }
  
  private void commonConstructor()
  {
    setLayout(new BorderLayout());
    add(_selector, BorderLayout.CENTER);

    // Every selection change calls updateOptions, whatever was selected or deselected.
    _selector.addSelectionChangeListener(new SelectorContentsChanged());
  }

  
  /**
   * Only stores the object; postApply calls this again with the stored object after each apply.
   */
  public void update(SimulationProcessObject simDataObj)
  {
    _simDataObj = simDataObj;
    
  }
  
  public TableSelector getTreeTableSelector()
  {
    return _selector;
  }
  
  public void setSelectedItems(List<? extends Object> items)
  {
    _selector.setSelectedObjects(items);
  }
  
  /**
   * Empty hook run on every selection change through SelectorContentsChanged.
   */
  public void updateOptions() { }
  
  private class SelectorContentsChanged implements SelectionChangeListener
  {
    public void notifySelectionChange(Collection<?> selected,
                                      Collection<?> deselected)
    {
      updateOptions();
    }
  }
  
  /**
   * Empty hook that receives the selection current when onApply runs.
   */
  protected void apply(Collection<? extends Object> entities) { }

  /**
   * Runs the runner synchronously on the event thread. When called off that thread, any Throwable
   * is reported through NeoErrorManager and not rethrown; the calling thread's interrupt flag is
   * restored only after an interruption.
   */
  private static void invokeAndWait(Runnable runner) {
    // On the event thread the runner is called directly instead of being queued and waited on.
    if (SwingUtilities.isEventDispatchThread()) {
      runner.run();
    } else {
      try {
        EdtUtils.invokeAndWait(runner);
      } catch (Throwable e) {
        if (e instanceof InterruptedException) Thread.currentThread().interrupt();
        NeoErrorManager.getSingleton().notify(e);
      }
    }
  }
  
  @Override
  public void onApply()
  {
    // The selection is read and apply runs on the calling thread; postApply runs on the event
    // thread only after apply returns.
    Collection<? extends Object> entities = _selector.getSelectedObjects();
    apply(entities);
    invokeAndWait(new PostApplyOperation());
  }
  
  private class PostApplyOperation implements Runnable
  {
    public void run()
    {
      postApply();
    }
  }
  
  protected void postApply()
  {
    update(_simDataObj);
  }

  /**
   * Requires update to have stored a non-null object first, since _simDataObj starts as null.
   */
  protected Simulation getSimulation() {
    return _simDataObj.getSimulation();
  }

  protected SimulationProcessObject getSimulationProcessObject() {
    return _simDataObj;
  }


}
