/*
 * Wraps a client-server object that stores one repair query with a name, color, enabled and
 * displayed flags, and read-only status values, all kept as named properties. A private listener
 * registered in the constructor turns property changes into notifications on four subjects. Each
 * notification carries a NeoProperty holding the current filter name. The query is stored as
 * properties under the key RepairQuery and is rebuilt into a RepairQuery on every read.
 * Root-object access goes through the parent manager, so the filter must be a child of a
 * RepairQueryFilterManager before those methods are called.
 */
package star.meshing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.RootObject;
import star.common.Selectable;

public class RepairQueryFilter extends NamedObject implements Selectable
{
  /**
   * Only FilterOutputCount, IsUpToDate, IsEnabled and FilterName are routed to subjects; any other
   * property name, including RepairQuery, reaches none of them.
   */
  private class FilterPropertyChangeListener
  implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      if (evt.getPropertyName()!=null)
      {
        NeoProperty props = new NeoProperty();
        // The name is read from the filter when the event arrives rather than taken from the event
        // itself.
        props.put("FilterName", getFilterName());
        
        if (evt.getPropertyName().equals("FilterOutputCount"))
        {
          getOutputCountChangedObservable().notifyObservers(props);
        }
        else if (evt.getPropertyName().equals("IsUpToDate"))
        {
          getStatusChangedObservable().notifyObservers(props);
        }
        else if (evt.getPropertyName().equals("IsEnabled"))
        {
          getFilterChangedObservable().notifyObservers(props);
        }
        else if (evt.getPropertyName().equals("FilterName"))
        {
          getNameChangeObservable().notifyObservers(props);
        }
      }
    }
  }

  /**
   * Property key that setRepairQuery writes and getRepairQuery reads.
   */
  static final String KEY_QUERY = "RepairQuery";
  
  private NeoSubject _outputCountChangedObservable = new NeoSubject();
  private NeoSubject _statusChangedObservable = new NeoSubject();
  private NeoSubject _filterChangedObservable = new NeoSubject();
  private NeoSubject _nameChangeObservable = new NeoSubject();
  
  public RepairQueryFilter(ClientServerObjectKey key) 
  {
    super(key);
    
    FilterPropertyChangeListener filterPropertiesChanged = new FilterPropertyChangeListener();
    addPropertyChangeListener(filterPropertiesChanged);
  }
  
  public NeoSubject getOutputCountChangedObservable()
  {
    return _outputCountChangedObservable;
  }

  public NeoSubject getStatusChangedObservable()
  {
    return _statusChangedObservable;
  }
  
  public NeoSubject getFilterChangedObservable()
  {
    return _filterChangedObservable;
  }
  
  public NeoSubject getNameChangeObservable()
  {
    return _nameChangeObservable;
  }
  
  public RepairQuery getRepairQuery()
  {
    // Each call builds a new RepairQuery from the stored properties, with a creator bound to the
    // root object's registry.
    NeoProperty props = getNeoProperty(KEY_QUERY);
    return new RepairQuery(
        new RepairReflectionPredicateCreator(getRootObject().getObjectRegistry()), props);
  }
  
  // API for filter name
  public String getFilterName()
  {
    return getString("FilterName");
  }
  
  public void setFilterName(String name)
  {
    set("FilterName", name);
  }
  
  // API for filter status
  public boolean getIsUpToDate()
  {
    return getBoolean("IsUpToDate");
  }
  
  public boolean getIsExecuting()
  {
    return getBoolean("IsExecuting");
  }
  
  public boolean getIsEnabled()
  {
    return getBoolean("IsEnabled");
  }
  
  public void setIsEnabled(boolean state)
  {
    set("IsEnabled", state);
  }
  
  public boolean getIsDisplayed()
  {
    return getBoolean("IsDisplayed");
  }
  public void setIsDisplayed(boolean state)
  {
    set("IsDisplayed", state);
  }
  
  // API for filter color
  public int getFilterColor()
  {
    return getInt("FilterColor");
  }
  
  public void setFilterColor(int color)
  {
    set("FilterColor", color);
  }
  
  public RepairQueryFilterManager getFilterManager()
  {
    // Casts the parent, so a filter whose parent is not a RepairQueryFilterManager fails with
    // ClassCastException here and in every method that reaches the root object.
    return (RepairQueryFilterManager) getParent(); 
  }
  
  public int getFilterOutputCount()
  {
    return getInt("FilterOutputCount");
  }
  
  public RootObject getRootObject()
  {
    return getFilterManager().getRootObject();
  }
  
  public void setRepairQuery(RepairQuery query)
  {
    // The properties are stored without a change event, then the call is journaled, then one
    // change is announced under the same key.
    setSilently(KEY_QUERY, query.toProperties());
    methodToJournal("setRepairQuery", query);
    firePropertyChange(KEY_QUERY);
  }
  
  public boolean isPredicateDefined()
  {
    RepairQuery query = getRepairQuery();
    // A filter counts as having a predicate unless its stored query equals RepairQuery.EMPTY.
    if (query.equals(RepairQuery.EMPTY))
      return false;
    else
      return true;
  }
  
  public void destroy()
  {
    // Removes the filter from the manager directly, without the journaling or the
    // DeleteRepairQueryFilter command used by the manager's delete method.
    getFilterManager().remove(this);
  }

}
