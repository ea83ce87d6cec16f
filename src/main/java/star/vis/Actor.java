/*
 * Wraps one named part as a scene item so it can appear as a leaf in the part tree and have its
 * visibility read and changed. All state lives in the owning ActorManager's Displayer: visibility
 * is membership in the displayer's visible part set, and setting it restores or hides the part
 * there. Names delegate to the wrapped part, change notifications are the manager's shared
 * observable, and a per-actor PropertyChangeSupport carries the visibility events that the manager
 * fires after rebuilding its actor list.
 */
package star.vis;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.Localizable;
import star.base.neo.NamedObject;
import star.base.neo.NeoObjectManager;
import star.base.neo.NeoSubject;
import star.base.neo.NumericNameComparator;
import star.common.Selectable;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

// DESCRIPTION:
//
// This file defines the Actor class.
//
//------------------------------------------------------------------------------
/** A proxy object for a scene item
 *
 */
@StarBean(display="Part", hint="A part")
public class Actor
  implements NeoObjectManager, Localizable, Selectable
{
  //============================================================================
  public Actor(ActorManager manager, NamedObject part)
  {
    // Manager and part are fixed for the actor's lifetime; ActorManager matches actors to parts by
    // this reference when it rebuilds.
    _manager = manager;
    _part = part;
    _propertyChangeSupport = new PropertyChangeSupport(this);
  }

  //============================================================================
  public void kill()
  {}

  //============================================================================
  public ActorManager getManager()
  {
    return _manager;
  }

  //============================================================================
  public Collection<NamedObject> getParts()
  {
    // Returns a new single-element vector on each call, holding just the wrapped part.
    Vector<NamedObject> v = new Vector<NamedObject>();
    v.add( getPart() );
    return v;
  }

  //============================================================================
  public NamedObject getPart()
  {
    return _part;
  }

  //============================================================================
  public void remove()
  //============================================================================
  {
    // Only the displayer is changed here; the manager's actor list is not edited directly.
    getManager().getDisplayer().removePart( getPart() );
  }

  //============================================================================
  public PropertyChangeSupport getPropertyChangeSupport()
  {
    return _propertyChangeSupport;
  }

  //============================================================================
  /** Get if the part is visible or not
   */
  @StarBeanProperty(display="Visible",
                    hint="Is part visible")
  public boolean getVisible() {return getVisibleBase();}

  //============================================================================
  protected boolean getVisibleBase()
  {
    // True only when the part is in the displayer's visible set; a hidden part and a part absent
    // from the displayer both give false.
    return _manager.getDisplayer().getVisibleParts().getObjects().contains(_part);
  }

  //============================================================================
  protected boolean hasPart(NamedObject part)
  {
    // Asks the displayer about the given part, not about this actor's own part.
    return _manager.getDisplayer().hasPart(part);
  }

  //============================================================================
  /** Set if part is visible or not
   */
  public void setVisible(boolean visible) {setVisibleBase(visible);}

  //============================================================================
  public boolean usesHierarchicalNaming()
  {
    return true;
  }

  //============================================================================
  public String getNodePresentationName()
  {
    // usesHierarchicalNaming is true here, so the node name is the part's presentation name; an
    // override returning false switches it to toString.
    return usesHierarchicalNaming() ? getPresentationName() : this.toString();
  }

  //============================================================================
  protected void setVisibleBase(Collection<NamedObject> parts, boolean visible)
  {
    // Showing goes through the displayer's restore task; hiding also removes the parts from the
    // scene's highlight set so a hidden part does not stay highlighted.
    if (visible) {
      _manager.getDisplayer().restoreHiddenPartsTask(parts);
    } else {
      _manager.getDisplayer().hideParts(parts);
      _manager.getDisplayer().getScene().removeHighlightParts(parts);
    }
  }

  //============================================================================
  protected void setVisibleBase(boolean visible)
  {
    // Wraps the single part in a collection so both visibility paths share the collection-based
    // code above.
    Vector<NamedObject> v= new Vector<NamedObject>();
    v.add(_part);
    setVisibleBase(v,visible);
  }

  //============================================================================
  public boolean isCompletelyVisible()
  {
    // With one part, completely visible and visible are the same test.
    return getVisible();
  }

  //============================================================================
  /* From Localizable */
  @Override
  public String getPresentationName()
  {
    return getPart().getPresentationName();
  }

  //============================================================================
  /* Object */
  @Override
  public String toString()
  {
    return getPart().toString();
  }

  @Override
  public String getQualifiedName()
  {
    return this.toString();
  }

  //============================================================================
  /* From Selectable and NeoObjectManager*/
  @Override
  public NeoSubject getChangedObservable()
  {
    // Every actor of a manager returns the same observable, so an observer attached through any
    // actor is notified on every manager-wide change.
    return getManager().getChangedObservable();
  }

  //============================================================================
  @Override
  public boolean isEmpty()
  {
    // Reported empty with an empty child set, which makes the actor a leaf in the object tree.
    return true;
  }

  //============================================================================
  @Override
  public Collection<Object> getChildren()
  {
    return Collections.emptySet();
  }

  //============================================================================
  @Override
  public Comparator<Object> getChildrenComparator() { return NUMERIC_NAME_COMPARATOR;}

  //============================================================================
  public void addPropertyChangeListener
  (PropertyChangeListener propertyChangeListener)
  {
    // Listeners added here receive the PROP_VISIBLE events that ActorManager fires after a rebuild
    // that reuses existing actors.
    _propertyChangeSupport.addPropertyChangeListener( propertyChangeListener );
  }

  //============================================================================
  public void removePropertyChangeListener
  (PropertyChangeListener propertyChangeListener)
  {
    _propertyChangeSupport.removePropertyChangeListener( propertyChangeListener);
  }

  //============================================================================
  //============================================================================
  private ActorManager _manager;
  /**
   * The scene item this actor stands for; never reassigned after construction.
   */
  private NamedObject _part;
  /**
   * Created per actor in the constructor, so listeners on one actor never hear another actor's
   * events.
   */
  private PropertyChangeSupport _propertyChangeSupport;
  //============================================================================
  public static final String PROP_VISIBLE = "Visible";
  //============================================================================
  private static Comparator<Object> NUMERIC_NAME_COMPARATOR =
    new NumericNameComparator();
}
