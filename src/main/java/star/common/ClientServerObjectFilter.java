/*
 * Client-side proxy for a filter that decides which objects pass, combining a per-mode base value
 * with a tree of child filters held in a filter manager. filterObject applies the mode to
 * filterObjectSpecific and to recursive child results, and getFilteredObjects keeps the objects
 * that pass. reparent and duplicateFilter journal the call and have the server move or clone the
 * filter. asSelectorFilter adapts the filter to the tree-selector UI and relays both child-filter
 * changes and property changes as filter-change events.
 */
package star.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.coremodule.ui.treeselector.filters.AbstractSelectorFilter;
import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@SuppressWarnings({"deprecation"})
@Deprecated
@StarBean(display = "Basic Filter",
          hint = "An Object Filter",
          visualId = "filterIcon")
public class ClientServerObjectFilter
  extends NamedObject
  implements SimulationProvider {

  /**
   * Child filter mode
   */
  public static final String CHILD_FILTER_MODE = "Mode";

  public ClientServerObjectFilter( ClientServerObjectKey key ) {
    super( key );
  }

  /**
   * @return Child filters
   */
  public ClientServerObjectFilterManager getChildFilters() {
    return (ClientServerObjectFilterManager)getClientServerObject( "ClientServerObjectFilterManager" );
  }

  public Simulation getSimulation() {
    return Simulation.getInstance( this );
  }

  /**
   * @return The ClientServerObjectFilterManager managing the receiving object
   */
  public ClientServerObjectFilterManager getManager() {
    return (ClientServerObjectFilterManager)getParent();
  }

  public Collection< Object > getChildren() {
    return (Collection)getChildFilters().getChildren();
  }

  /**
   * @return true if the filter does nothing
   */
  public boolean isEmpty() {
    return getChildFilters().isEmpty();
  }
  //--------------------------------------
  //Properties

  @StarBeanProperty(display = "Include Objects That Meet This",
                    hint = "Filter mode",
                    expert = true)
  public int getMode() {
    // Mode 0 requires every test to pass, 1 any test, and 2 hides objects any test matches; with
    // children present, any other value makes filterObject throw.
    return getInt( CHILD_FILTER_MODE );
  }

  public void setMode( int v ) {
    set( CHILD_FILTER_MODE, v );
  }

  public NeoSubject getChangedObservable() {
    return getChildFilters().getChangedObservable();
  }
  //--------------------------------------
  //Methods

  public void reparent( ClientServerObjectFilterManager newParent ) {

    // Walks up from the new manager's owner through enclosing filters until a Simulation is
    // reached, casting each owner to a filter. If this filter lies on that path, the move would
    // nest it inside its own subtree, and the call returns silently. Example: moving filter A into
    // the child manager of its child B reaches B first, then A, so the move is refused.
    ClientServerObject managerParent = newParent.getParent();
    boolean failed = false;
    while ( ! ( managerParent instanceof Simulation ) ) {
      if ( managerParent == this ) {
        failed = true;
        break;
      }
      managerParent = ( ( ClientServerObjectFilter )managerParent ).getManager().getParent();
    }
    if ( failed ) {
      return;
    }

    // The call is journaled before the server moves the filter, and Parent is fired only after
    // executeAndWait returns, so listeners see the new manager.
    NeoJournableArgument[] argsArray = { newParent };
    methodToJournal( "reparent", argsArray );

    NeoProperty props = new NeoProperty();
    props.put( "Filter", this );
    props.put( "ClientServerObjectFilterManager", newParent );
    this.executeAndWait( "ReparentFilter", props );
    firePropertyChange("Parent");
  }

  public ClientServerObjectFilter duplicateFilter(ClientServerObjectFilterManager man) {

    NeoJournableArgument[] argsArray = { man };

    NeoProperty args = new NeoProperty();
    args.put("Filter", this);
    args.put("ClientServerObjectFilterManager", man);

    NeoProperty response = this.executeAndWait("DuplicateFilter", args);
    ClientServerObjectFilter filterClone = (ClientServerObjectFilter) response.getObject(
      "FilterClone", this.getObjectRegistry()
    );

    // Journaled after the reply so the clone can be recorded as the call's result.
    methodToJournal( "duplicateFilter", argsArray, filterClone, ClientServerObjectFilter.class );

    return filterClone;
  }

  protected boolean filterObjectSpecific( ClientServerObject obj ) {

    // The base value is the neutral element of each mode's combination, so with children the
    // result depends only on them. An empty filter therefore passes everything in mode 0 and
    // nothing in modes 1 and 2.
    switch ( getMode() ) {
      case 0:
        // show objects that meet all filters
        return true;
      case 1:
        // show objects that meet any filter
        return false;

      case 2:
        // hide objects that meet any filter
        return false;
      default: return false;
    }
  }

  public boolean filterObject( ClientServerObject obj ) {
    // Without children an unknown mode yields false here rather than the exception thrown below.
    if ( getChildFilters().isEmpty() ) {
      return filterObjectSpecific( obj );
    } else {
      boolean specificResult = filterObjectSpecific( obj );
      // Example with two children that pass and fail respectively: mode 0 gives false at the
      // second child, mode 1 gives true at the first, and mode 2 gives false at the first.
      switch ( getMode() ) {
        case 0:
          // show objects that meet all filters
          if ( specificResult == false ) {
            return false;
          } else {
            // Children are evaluated recursively, each with its own mode, and evaluation stops at
            // the first one that decides the result.
            for ( ClientServerObjectFilter f: getChildFilters().getObjects() ) {
              if ( f.filterObject( obj ) == false ) {
                return false;
              }
            }
          }
          return true;
        case 1:
          // show objects that meet any filter
          if ( specificResult == true ) {
            return true;
          } else {
            for ( ClientServerObjectFilter f: getChildFilters().getObjects() ) {
              if ( f.filterObject( obj ) ) {
                return true;
              }
            }
          }
          return false;
        case 2:
          // hide objects that meet any filter
          if ( specificResult == true ) {
            return false;
          } else {
            for ( ClientServerObjectFilter f: getChildFilters().getObjects() ) {
              if ( f.filterObject( obj ) ) {
                return false;
              }
            }
          }
          return true;
        default:
          throw new IllegalArgumentException( getMode() + " is not a valid filter mode Id" );
      }
    }
  }

  // Passing objects keep their input order; an empty collection yields an empty Vector.
  public <T extends ClientServerObject> Vector<T> getFilteredObjects( Collection<T> c ) {
    Vector<T> filtered = new Vector<T>();
    for ( T o: c ) {
      if ( filterObject( o ) ) {
        filtered.add( o );
      }
    }
    return filtered;
  }


  //--------------------------------------
  //Journaling serialization

  public String journalChild( ClientServerObject child ) {
    // For the two known children, the path is built from this filter's journal symbol; any other
    // child gets the superclass result, which replaces the prefix entirely.
    String j = asJournalSymbol() + ".";
    if ( child == getChildFilters() ) {
      j += "getChildFilters()";
    } else if ( child == getManager() ) {
      j += "getManager()";
    } else {
      j = super.journalChild( child );
    }
    return j;
  }


  //--------------------------------------
  //Support for old style client side filtering UI:

  public SelectorFilter asSelectorFilter() {
    return new SelectorFilterWrapper();
  }

  private class SelectorFilterWrapper extends AbstractSelectorFilter<ClientServerObject> {

    public SelectorFilterWrapper() {
      // The display name is taken once at construction. The same listener watches the child-filter
      // observable and this wrapper's own property changes, so either one triggers
      // fireFilterChanged.
      super( ClientServerObjectFilter.this.getPresentationName(), true );
      ChangeListener cl = new ChangeListener();
      ClientServerObjectFilter.this.getChangedObservable().addObserver( cl );
      addPropertyChangeListener( cl );
    }

    @Override
    protected boolean doFilterImpl( ClientServerObject obj ) {
      return ClientServerObjectFilter.this.filterObject( obj );
    }

    @Override
    public boolean isUserFilter() {
      return true;
    }

    @Override
    public boolean isVisibleToUser() {
      return true;
    }

    private class ChangeListener extends NeoObserver implements PropertyChangeListener {

      public void update( NeoSubject subject, Object arg ) {
        fireFilterChanged();
      }

      public void propertyChange( PropertyChangeEvent evt ) {
        fireFilterChanged();
      }
    }
  }

}
