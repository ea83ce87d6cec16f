package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.common.graph.DataSet;
import star.locale.annotation.StarBean;
import star.vis.PartFilter;

/**
 * Provides access to a group of data sets.
 */
@StarBean(display = "Tabular", hint = "Tabular Datasets")
public class DataSetGroup extends ClientServerObjectManager<DataSet>
{
  /**
   * A filter for performing string matching on objects
   * in this collection.
   */
  private PartFilter<DataSet> _filter = null;

  /**
   * Constructs a new empty data set group object for a given simulation
   * with a unique key, for deserialising.
   *
   * @param key The unique key for this object.
   */
  public DataSetGroup(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Gets the filter for this part collection.
   *
   * @return The filter.
   */
  public PartFilter<DataSet> getFilter()
  {
    // Created lazily on first use, accepting DataSet objects. After setFilter(null), the next call
    // builds a fresh default filter.
    if (_filter == null)
    {
      _filter = new PartFilter<>(new Class[]{DataSet.class});
    }
    return _filter;
  }

  /**
   * Sets the filter used for this part collection.
   *
   * @param dsf The groups filter.
   */
  public void setFilter(PartFilter<DataSet> dsf)
  {
    _filter = dsf;
  }

  /**
   * Sets the filter string for the filter.
   *
   * @param text The filter string.
   */
  public void setFilterString(String text)
  {
    // The string is stored on the current filter. Replacing the filter with setFilter drops it.
    getFilter().setFilterString(text);
  }

  /**
   * Gets the filter string for this filter.
   *
   * @return The filter string.
   */
  public String getFilterString()
  {
    return getFilter().getFilterString();
  }

  /**
   * Gets the simulation associated with these data sets
   *
   * @return The simulation.
   */
  public Simulation getSimulation()
  {
    // The parent must be a SimulationObject. Any other parent throws ClassCastException, and a
    // null parent throws NullPointerException.
    return ((SimulationObject) getParent()).getSimulation();
  }

  /**
   * Gets the specified data set by name, if it is present in this collection.
   *
   * @param name The name of the part.
   *
   * @return The data set object.
   */
  public DataSet getDataSet(String name)
  {
    return getObject(name);
  }

  /**
   * Gets the data sets for this collection.
   *
   * @return The data sets.
   */
  public Collection<DataSet> getDataSets()
  {
    return getObjects();
  }

  /**
   * Sets the data sets for this collection.
   *
   * @param srcs The data sets.
   */
  public void setSets(Collection<DataSet> srcs)
  {
    // The input is copied into a raw Vector. A null collection throws NullPointerException.
    setObjects(new Vector(srcs));
  }

  /**
   * Adds the specified data set to this collection.
   *
   * @param src The src to add to the collection.
   */
  public void addSet(DataSet src)
  {
    // A data set already in the group is skipped, so adding it twice leaves one entry.
    if (!has(src))
    {
      Vector<DataSet> v = new Vector();
      v.add(src);
      addObjects(v);
    }
  }

  /**
   * Adds the specified data sets to this collection.
   *
   * @param srcs The data sets to add.
   */
  public void addSets(Collection<DataSet> srcs)
  {
    // An empty collection returns without calling addObjects. A null one throws. If every set is
    // already present, addObjects still runs with an empty vector.
    if (srcs.size() == 0)
    {
      return;
    }
    Vector<DataSet> v = new Vector();
    for (DataSet dataset : srcs)
    {
      if (!has(dataset))
      {
        v.add(dataset);
      }
    }
    addObjects(v);
  }

  /**
   * Removes the specified data sets from this collection.
   *
   * @param srcs The data sets to be removed.
   */
  public void removeSets(Collection<DataSet> srcs)
  {
    // Only current members are passed on. Non-members are ignored rather than reported.
    Vector<DataSet> remove = new Vector<>();
    for (DataSet obj : srcs)
    {
      if (has(obj))
      {
        remove.add(obj);
      }
    }
    eraseObjects(remove);
  }

  /**
   * Removes the specified data set from this collection.
   *
   * @param src The data set to be removed.
   */
  public void removeSet(DataSet src)
  {
    Vector<DataSet> v = new Vector();
    v.add(src);
    removeSets(v);
  }

  /**
   * Returns a Collection containing the filtered objects of this part collection.
   *
   * @return a Vector containing the filtered objects.
   */
  public Collection<DataSet> getFilteredObjects()
  {
    // Sources are reset from the current members on every call, so the filter result follows later
    // adds and removes.
    getFilter().setSources(super.getObjects());
    return getFilter().getFilteredObjects();
  }

  /**
   * Sets the objects of this group manager according to the input collection
   * v.
   *
   * @param v The data sets to set.
   */
  public void setFilteredObjects(Collection<DataSet> v)
  {
    // Replaces the whole membership with v. The filter is not consulted.
    super.setObjects(v);
  }

  /**
   * Adds these objects to the group.
   *
   * @param v A collection of objects with one of the allowed classes to add
   */
  @Override
  public void addObjects(Collection v)
  {
    super.addObjects(v);
  }

  @Override
  public void eraseObjects(Collection<? extends DataSet> srcs)
  {
    // Members are filtered again here, so a direct eraseObjects call with non-members only erases
    // those present.
    Vector<DataSet> remove = new Vector<>();
    for (DataSet obj : srcs)
    {
      if (has(obj))
      {
        remove.add(obj);
      }
    }
    super.eraseObjects(remove);
  }

  /**
   * Returns the type of object that this manager manages.
   *
   * @return DataSet.class object class
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return DataSet.class;
  }
}
