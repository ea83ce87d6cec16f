/*
 * Builds and caches one Actor for each input part of a Displayer, plus one for the region of every
 * Boundary among those parts. A single observer listens to the displayer's visible, hidden and
 * input part sets; any change marks the cache stale and notifies property listeners and the
 * manager's own observable. The actor list is rebuilt lazily, only when getChildren or
 * getBoundaryActors is next called, and reuses existing Actor objects for parts that remain.
 * Visibility and input selection are not stored here but passed through to the displayer.
 */
package star.vis;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import star.base.neo.NamedObject;
import star.base.neo.NeoObjectManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.NumericNameComparator;
import star.common.Boundary;
import star.common.DynamicQuerySelectorInput;
import star.common.GeometryPart;
import star.common.ObjectNameFactory;
import star.common.PartCurve;
import star.common.PartSurface;
import star.common.Region;
import star.common.Simulation;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

// DESCRIPTION:
//
// This file defines the ActorManager class.
//
//------------------------------------------------------------------------------
/** A manager of NamedObjects and their actual graphical manifestations in the
 * scene
 *
 * @prop Parts
 */
@StarBean(display="Parts", hint="Part manager")
public class ActorManager
  implements NeoObjectManager
{
  //============================================================================
  public ActorManager(Displayer displayer)
  {
    // The displayer must already expose its three part sets, since the observer is registered on
    // them right away.
    _displayer = displayer;
    _changedObservable = new NeoSubject();
    _changedObserver = new ChangedObserver();
    // The same observer listens to all three sets, so a change in any of them leads to
    // fireActorsChanged.
    _displayer.getVisibleParts().getChangedObservable().addObserver(_changedObserver);
    _displayer.getHiddenParts().getChangedObservable().addObserver(_changedObserver);
    _displayer.getInputParts().getChangedObservable().addObserver(_changedObserver);
  }

  //============================================================================
  public void finish()
  {
    // Passes the finish on to the observer registered in the constructor.
    _changedObserver.finish();
  }

  //============================================================================
  public Simulation getSimulation()
  {
    return _displayer.getSimulation();
  }

  //============================================================================
  public Displayer getDisplayer()
  {
    return _displayer;
  }

  //============================================================================
  synchronized private void updateActors()
  {
    // Rebuilds at most once per staleness: the flag is set first and only fireActorsChanged clears
    // it. The method is synchronized so concurrent callers do not rebuild the list twice.
    if (!_actorsUpdated) {
      _actorsUpdated = true;

      // Indexes current actors by part so a part that survives the rebuild keeps its Actor object
      // and any listeners on it.
      HashMap<NamedObject, Actor> existingActors =
        new HashMap<NamedObject, Actor>(_actors.size());
      for (Actor actor : _actors) {
        existingActors.put(actor.getPart(), actor);
      }

      // The set removes duplicates; for example input parts B1 and B2, both boundaries of region
      // R, give {B1, B2, R}, so R gets one actor rather than two.
      HashSet<NamedObject> all =
        new HashSet<NamedObject>(_displayer.getInputParts().getObjects().size());
      all.addAll( _displayer.getInputParts().getObjects() );
      for(NamedObject part:_displayer.getInputParts().getObjects()) {

        if (part instanceof Boundary) {
          all.add(((Boundary) part).getRegion());
        }
      }

      // Copy of the previous list, used after the rebuild to find actors whose parts are gone.
      Vector<Actor> oldActors = new Vector<Actor>(_actors);
      _actors = new Vector<Actor>();
      boolean visibleChanged = false;
      for (NamedObject part : all) {
        Actor actor = existingActors.get(part);
        // A new actor's class is chosen by the first matching test in this order, so a Region is
        // never handled by the later branches and unknown part types get a plain Actor.
        if (actor == null) {
          if (part instanceof Region) {
            actor = new RegionActor(this, (Region) part);
          } else if (part instanceof Boundary) {
            actor = new BoundaryActor(this, (Boundary) part);
          } else if (part instanceof GeometryPart ||
                     part instanceof PartSurface ||
                     part instanceof PartCurve) {
            actor = new PartActor(this, part);
          } else if (part instanceof DfbiDisplayerObject) {
            actor = new DfbiActor(this, part);
          } else {
            actor = new Actor(this, part);
          }
        } else {
          // Set when at least one actor is reused; on a first build where every actor is new, no
          // visibility event is fired because no listener can yet be attached.
          visibleChanged = true;
        }

        if (actor != null) {
          _actors.add(actor);
        }
      }
      // Passing null for both old and new values makes PropertyChangeSupport always deliver the
      // event, so listeners re-read visibility themselves.
      if (visibleChanged) {
        for (Actor a : _actors) {
          a.getPropertyChangeSupport().firePropertyChange(Actor.PROP_VISIBLE, null, null);
        }
      }
      // Actor does not override equals, so this removes by identity and leaves only actors that
      // were not reused; these get kill().
      oldActors.removeAll(_actors);
      for (Actor a : oldActors) {
        a.kill();
      }
    }
  }

  //============================================================================
  public void addPropertyChangeListener
  (PropertyChangeListener propertyChangeListener)
  {
    support.addPropertyChangeListener( propertyChangeListener );
  }

  //============================================================================
  public void removePropertyChangeListener
  (PropertyChangeListener propertyChangeListener)
  {
    support.removePropertyChangeListener( propertyChangeListener );
  }

  //============================================================================
  /* From NeoObjectManager */
  @Override
  public NeoSubject getChangedObservable()
  {
    return _changedObservable;
  }

  //============================================================================
  public void fireActorsChanged()
  {
    // Staleness is set before notifying so a listener that calls getChildren in response triggers
    // a rebuild.
    _actorsUpdated = false;
    support.firePropertyChange("Parts", null, null);
    _changedObservable.notifyObservers();
  }

  //============================================================================
  /* From NeoObjectManager */
  @Override
  public boolean isEmpty()
  {
    // Emptiness comes from the displayer's input parts, not from the cached actors, so it needs no
    // rebuild.
    return _displayer.getInputParts().isEmpty();
  }

  //============================================================================
  /** @deprecated This query is really for visible parts.
      Use 'getVisibleParts' or 'getHiddenParts' instead.
  */
  @Deprecated
  public Collection<NamedObject> getParts() {
    return getVisibleParts();
  }

  //============================================================================
  public Collection<NamedObject> getVisibleParts() {
    return _displayer.getVisibleParts().getObjects();
  }

  //============================================================================
  public Collection<NamedObject> getHiddenParts() {
    return _displayer.getHiddenParts().getObjects();
  }

  //============================================================================
  /** Get the input parts for this displayer.
   */
  @StarBeanProperty(display="Parts",
                    hint="Group of parts.")
  public DynamicQuerySelectorInput getPartsInput()
  {
    // A new input wrapper around the displayer's input part set is created on each call.
    return new DynamicQuerySelectorInput(getDisplayer().getInputParts());
  }

  //============================================================================
  public void setPartsInput(DynamicQuerySelectorInput input) {
    // Without a query the explicit selection replaces the displayer's parts and the query is
    // cleared; with a query only the query is stored.
    if(!input.hasQuery()) {
      getDisplayer().getInputParts().setQuery(null);
      Collection<NamedObject> c = input.getSelectedInstances();
      // Note: this sets the input and displayer parts.
      getDisplayer().setDisplayerParts(new ArrayList<NamedObject>(c));
    }
    else {
      // Note : this does NOT set the displayer parts.
      getDisplayer().getInputParts().setQuery(input.getQuery());
    }
  }

  //============================================================================
  public Actor getActor(NamedObject part)
  {
    // Compares parts by reference over the list as of the last rebuild, without rebuilding first,
    // and returns null when no actor matches.
    for (Actor a : _actors) {
      if (a.getPart()==part) {
        return a;
      }
    }
    return null;
  }

  //============================================================================
  /* From NeoObjectManager */
  @Override
  public Collection<Object> getChildren()
  {
    // Boundary actors are left out here and listed per region by getBoundaryActors; actors of
    // animating sections and animating iso-surfaces are also excluded.
    updateActors();
    Vector<Object> v = new Vector<Object>();
    for (Actor actor : _actors) {
      if (!(actor instanceof BoundaryActor) &&
          !(actor instanceof Actor && (actor.getPart() instanceof AnimatingSection)) &&
          !(actor.getPart() instanceof AnimatingIsoSurface)) {
        v.add(actor);
      }
    }
    return v;
  }

  //============================================================================
  @Override
  public Comparator<Object> getChildrenComparator()
  {
    // Each comparator gets its own cache, so every actor's node name is computed at most once per
    // sort and is recomputed when a new comparator is requested. Objects compared must be Actors,
    // or the cast fails.
    Map<Object,String> cache = new HashMap<Object, String>();

    return new NumericNameComparator
      (o -> cache.computeIfAbsent (o, obj -> ((Actor) obj).getNodePresentationName() )
       );
  }

  //============================================================================
  public Collection<Actor> getBoundaryActors(RegionActor regionActor)
  {
    // Rebuilds if stale, then keeps boundary actors whose boundary belongs to the same region
    // object as the given region actor, compared by reference.
    updateActors();
    Vector<Actor> v = new Vector<Actor>();
    for (Actor actor : _actors) {
      if (actor!=null &&
          actor instanceof BoundaryActor &&
          ((BoundaryActor) actor).getBoundary().getRegion()==regionActor.getRegion()) {
        v.add(actor);
      }
    }
    return v;
  }

  //============================================================================
  /** @deprecated replaced by setVisibleParts
   */
  @Deprecated
  public void setObjects(Collection<NamedObject> v) {
    setVisibleParts(v);
  }

  //============================================================================
  public void setVisibleParts(Collection<NamedObject> v)
  {
    _displayer.getVisibleParts().setObjects(v);
  }

  @Override
  public String getQualifiedName()
  {
    // The qualified name comes from the object name factory for this class, not from any part.
    return ObjectNameFactory.getInstance().getPresentationName(this.getClass());
  }
  //============================================================================
  private class ChangedObserver
    extends NeoObserver
  {
    //==========================================================================
    @Override
    public void update(NeoSubject source, Object message)
    {
      // Reacts the same way to every message from any of the observed part sets.
      fireActorsChanged();
    }
  }

  //============================================================================
  //============================================================================
  private NeoSubject _changedObservable;
  private ChangedObserver _changedObserver;
  /**
   * Replaced wholesale by updateActors rather than edited in place.
   */
  private Vector<Actor> _actors = new Vector<Actor>();
  /**
   * False means the actor list must be rebuilt before it is read.
   */
  private boolean _actorsUpdated = false;
  private Displayer _displayer = null;
  /**
   * Carries the "Parts" property events from fireActorsChanged.
   */
  private PropertyChangeSupport support = new PropertyChangeSupport( this );
}
