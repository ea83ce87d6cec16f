package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoInput;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * -------------------------------------------------------------------------<br>
 * Group objects
 * -------------------------------------------------------------------------<br>
 */
@Deprecated
@StarBean(display = "Objects", hint = "Group objects")
public abstract class GroupInput<T> extends NeoInput
{
  /**
   * This object list is a copy held by this input. The filterable supplies the filter, the source
   * provider and the simulation.
   */
  private Vector<T> _objects = new Vector<T>();
  private Filterable<T> _filterable = null;
  private NeoSubject _sourcesChangedObservable = new NeoSubject(); // notifies any listeners when sources change.

  /**
   * See also createNewInput().
   *
   *
   * @category constructor
   */
  public GroupInput(Filterable<T> pg)
  {
    // The objects are copied once here, so later changes in the filterable do not reach this list.
    _objects.addAll(pg.getObjects());
    _filterable = pg;
  }

  /**
   * See also createNewInput().
   *
   *
   * @category constructor
   */
  public GroupInput(GroupInput<T> pg, Collection<T> c)
  {
    _objects.addAll(c);
    // The filterable is shared with pg, but the objects come from c.
    _filterable = pg.getFilterable();
  }

  /**
   * Create a new instance of this same type
   *
   *
   * @category constructor
   */
  public abstract GroupInput createNewInput(Collection<T> objects);

  public NeoSubject getChangedObservable()
  {
    return _sourcesChangedObservable;
  }

  public CollectionFilter<T> getFilter()
  {
    return _filterable.getFilter();
  }

  public SourceProvider getSourceProvider()
  {
    return _filterable.getSourceProvider();
  }

  public void setFilter(CollectionFilter<T> filter)
  {
    _filterable.setFilter(filter);
  }

  public Filterable<T> getFilterable()
  {
    return _filterable;
  }

  public void setFilterString(String text)
  {
    getFilter().setFilterString(text);
  }

  /**
   * Sets/Gets the text string used for filtering sources
   */
  public String getFilterString()
  {
    return getFilter().getFilterString();
  }

  /**
   * Returns the simulation where the objects live
   *
   * @category getters/setters
   */
  public Simulation getSimulation()
  {
    return _filterable.getSimulation();
  }

  /**
   * Sets/Gets the list of objects
   *
   * @category getters/setters
   */
  @StarBeanProperty(display = "Objects", hint = "Group of objects", editor = GroupSupportEditor.class)
  public Collection<T> getObjects()
  {
    // Returns the live vector. Changes made through it skip the notification that setObjects
    // sends.
    return _objects;
  }

  /**
   * Replaces the objects and notifies listeners.
   *
   * @category getters/setters
   */
  public void setObjects(Collection<T> objs)
  {
    if (objs != _objects)
    {
      _objects.clear();
      _objects.addAll(objs);
    }
    // Listeners are notified only after the list has been replaced.
    _sourcesChangedObservable.notifyObservers();
  }

  /**
   * ==== Java-only Methods ====
   */
  @Override
  public boolean equals(Object other)
  {
    // Inputs are equal when they are of the same class and hold the same objects, the same
    // simulation and equal filters.
    if (this == other) {
      return true;
    } else if(other == null || other.getClass() != getClass()) {
      return false;
    }

    // Vector equality is order-sensitive, so the same objects in another order compare unequal.
    GroupInput otherv = (GroupInput) other;
    
    if(getObjects() == null ? otherv.getObjects() != null : !getObjects().equals(otherv.getObjects())) {
      return false;
    }

    if (!getSimulation().equals(otherv.getSimulation())) {
      return false;
    }

    if(!_filterable.getFilter().equals(otherv.getFilterable().getFilter())) {
      return false;
    }

    return true;
  }

  /**
   * Updates the filterable from another GroupInput.
   */
  public void updateGroup(final GroupInput<T> gi)
  {
    // This updates only the filterable. This input's object list is left unchanged.
    getFilterable().updateInput(gi);
  }

  @Override
  public String toString()
  {
    return _objects.toString();
  }
}
