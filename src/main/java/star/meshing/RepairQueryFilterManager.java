/*
 * Holds repair query filters as ordered children and exposes them by index. It forwards create,
 * select, delete and execute requests to the server as named commands. Each request method first
 * journals its call with the same arguments. It then packs the filter or query fields and the
 * search-and-find controller into a NeoProperty for execute or executeAndWait. The root object and
 * controller are reached through the parent SurfaceMeshWidgetSearchAndFindOptions, so the manager
 * must sit under one. A listener notifies one subject whenever the Objects property changes.
 */
package star.meshing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.common.RootObject;
import star.common.ToolsManager;

public class RepairQueryFilterManager extends ClientServerObjectManager<RepairQueryFilter>
implements ToolsManager 
{
  /**
   * A change to Objects triggers a notification with no argument; other property names are
   * ignored.
   */
  private class FilterManagerPropertyChangeListener
  implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      if (evt.getPropertyName()!=null)
      {
        if (evt.getPropertyName().equals("Objects"))
        {
          _filterChildCountChangedObservable.notifyObservers();
        }
      }
    }
  }
  
  private NeoSubject _filterChildCountChangedObservable = new NeoSubject();
  
  public RepairQueryFilterManager(ClientServerObjectKey key)
  {
    super(key);
    
    FilterManagerPropertyChangeListener filterManagerPropertiesChanged = 
      new FilterManagerPropertyChangeListener();
    addPropertyChangeListener(filterManagerPropertiesChanged);
  }

  public RootObject getRootObject()
  {
    // Resolves the root through the options, controller and widget to the simulation.
    return getController().getWidget().getSimulation();
  }
  
  public SurfaceMeshWidgetSearchAndFindController getController()
  {
    return getFilterOptions().getSearchAndFindController();
  }
  
  public SurfaceMeshWidgetSearchAndFindOptions getFilterOptions()
  {
    return (SurfaceMeshWidgetSearchAndFindOptions) getParent(); 
  }
  
  public NeoSubject getFilterChildCountChangedObservable()
  {
    return _filterChildCountChangedObservable;
  }
  
  @SuppressWarnings("unchecked")
  public RepairQueryFilter getRepairQueryFilter(int val)
  {
    Vector<Object> allFilters = (Vector) getChildren();
    
    // Out-of-range indices return null instead of throwing; with three filters, val 3 or -1 gives
    // null and val 2 gives the last filter.
    if (val<0 || val>(allFilters.size()-1))
      return null;
    else
      return (RepairQueryFilter) allFilters.elementAt(val);
  }
  
  @SuppressWarnings("unchecked")
  public int getFilterRowNumber(RepairQueryFilter filter)
  {
    Vector<Object> allFilters = (Vector) getChildren();
    RepairQueryFilter child = null;
    
    for (int i=0; i<getChildrenCount(); i++)
    {
      child = (RepairQueryFilter) allFilters.elementAt(i);
      // Filters are matched by presentation name, not by identity, so with duplicate names the
      // lowest index wins; no match gives -1.
      if (child.getPresentationName().equals(filter.getPresentationName()))
        return i;
    }
    
    return -1;
  }
  
  public void selectRepairQueryFilter(RepairQueryFilter filter, boolean append)
  {
    // A null filter is reported on the root object's output, and the call returns without
    // journaling or sending a command; delete and execute do the same.
    if (filter==null)
    {
      getRootObject().println("RepairQueryFilter is null");
      return;
    }
    
    NeoJournableArgument[] args_array = {filter, new NeoBoolArg(append)};
    methodToJournal("selectRepairQueryFilter", args_array);
    
    NeoProperty args = new NeoProperty();
    
    args.put("RepairQueryFilter", filter);
    args.put("Controller", getController());
    args.put("Append", append);
    
    execute("SelectRepairQueryFilter", args);
  }
  
  public void deleteRepairQueryFilter(RepairQueryFilter filter)
  {
    if (filter==null)
    {
      getRootObject().println("RepairQueryFilter is null");
      return;
    }
    
    NeoJournableArgument[] args_array = {filter};
    methodToJournal("deleteRepairQueryFilter", args_array);
    
    NeoProperty args = new NeoProperty();
    
    args.put("RepairQueryFilter", filter);
    args.put("Controller", getController());
    
    execute("DeleteRepairQueryFilter", args);
  }
  
  public RepairQueryFilter createRepairQueryFilter(String name, int color, RepairQuery query)
  {
    // A null query yields null without journaling; name and color are not checked here.
    if (query!=null)
    {
      NeoJournableArgument[] args_array = 
      {new NeoStringArg(name), new NeoIntArg(color), query};
      methodToJournal("createRepairQueryFilter", args_array);
      
      NeoProperty args = new NeoProperty();
      
      args.put("RepairQuery", query.toProperties());
      args.put("FilterName", name);
      args.put("FilterColor", color);
      args.put("Controller", getController());
      
      NeoProperty response = execute("AddRepairQueryFilter", args);
      // The new filter is returned in the response under RepairQueryFilter and is resolved through
      // this manager's object registry.
      return (RepairQueryFilter) response.getObject("RepairQueryFilter", getObjectRegistry());        
    }
    
    return null;
  }
  
  public void executeRepairQueryFilter(RepairQueryFilter filter)
  {
    if (filter==null)
    {
      getRootObject().println("RepairQueryFilter is null");
      return;
    }
    
    NeoJournableArgument[] args_array = {filter};
    methodToJournal("executeRepairQueryFilter", args_array);
    
    NeoProperty args = new NeoProperty();
    
    args.put("RepairQueryFilter", filter);
    args.put("Controller", getController());
    
    // Uses executeAndWait, whereas select and delete use execute.
    executeAndWait("ExecuteRepairQueryFilter", args);
  }
  
  public void executeAllRepairQueryFilters()
  {
    methodToJournal("executeAllRepairQueryFilters");
    
    NeoProperty args = new NeoProperty();
    // No filter argument is sent; the controller is the only entry.
    args.put("Controller", getController());
    executeAndWait("ExecuteAllRepairQueryFilters", args);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    // Declares RepairQueryFilter as the child type this manager handles.
    return RepairQueryFilter.class;
  }
}
