/*
 * Represents the periodic transform of a boundary interface as a client-server object. The
 * rotation angle, translation vector and locked flag are read from its stored properties, and the
 * periodicity and rotation-axis choices are delegated to child option objects. The constructor
 * registers two listeners. One sits on the parent and reacts to property names beginning
 * "Topology" by notifying the parent's and this object's changed observables. The other sits on
 * this object, reacts to names beginning "RotationAxis" and notifies its own observable.
 * disconnect removes both listeners before the superclass runs. The rotation-axis reference frame
 * is added to the children, and the object is non-empty, when the axis option selects a specified
 * axis.
 */
package star.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Interface periodic transformation.
 */
@StarBean(display="Periodic Transformation", hint="Periodic interface transformation specification")
public class InterfacePeriodicTransformSpecification extends ClientServerObject
{
  /**
   * Kept in a field so disconnect can remove the same listener instance that the constructor
   * registered on the parent.
   */
  TopologyChangeListener _tcl;
  AxisOptionChangeListener _acl;

  /**
   * The parent is captured once at construction, so disconnect unregisters from the same object
   * the topology listener was added to.
   */
  ClientServerObject _parent;

  public InterfacePeriodicTransformSpecification(ClientServerObjectKey key)
  {
    super(key);

    _tcl = new TopologyChangeListener();
    _acl = new AxisOptionChangeListener();
    // getParent is called during construction, so the parent must already resolve from the key
    // here; a null parent would fail on the next line.
    _parent = getParent();
    _parent.addPropertyChangeListener(_tcl);
    addPropertyChangeListener(_acl);
  }

  @Override
  public void disconnect()
  {
    // Mirrors the constructor's registration; without it the parent would keep calling this
    // object's listener after disconnect.
    _parent.removePropertyChangeListener(_tcl);
    removePropertyChangeListener(_acl);
    super.disconnect();
  }


  /*
   * @deprecated use getBoundaryInterface() instead.
   */
  @Deprecated
  public BoundaryInterface getDirectBoundaryInterface()
  {
    // Delegates unchanged to getBoundaryInterface.
    return getBoundaryInterface();
  }

  /**
   * Get the direct parent BoundaryInterface of this transform.
   */
  public BoundaryInterface getBoundaryInterface()
  {
    // The cast throws ClassCastException if the parent is not a BoundaryInterface.
    return (BoundaryInterface) getParent();
  }

  public PeriodicityOption getPeriodicityOption()
  {
    // The child option is looked up by its tag; the selection is stored in that child, not in this
    // object.
    return (PeriodicityOption) getClientServerObject("PeriodicityOption");
  }

  @StarBeanProperty(display="Periodicity", hint="Specify the type of periodic transformation", index=0)
  public EnumeratedOptionInput getPeriodicityOptionInput()
  {
    return getPeriodicityOption().getSelectedInput();
  }

  public void setPeriodicityOptionInput(EnumeratedOptionInput newValue)
  {
    getPeriodicityOption().setSelectedInput(newValue);
    firePropertyChange("PeriodicityOptionInput");
  }

  public InterfaceRotationAxisOption getRotationAxisOption()
  {
    return (InterfaceRotationAxisOption) getClientServerObject("RotationAxisOption");
  }

  @StarBeanProperty(display="Axis of Rotation Specification", hint="Specify the method used to determine the periodic axis of rotation", index=1)
  public EnumeratedOptionInput getRotationAxisOptionInput()
  {
    return getRotationAxisOption().getSelectedInput();
  }

  public void setRotationAxisOptionInput(EnumeratedOptionInput newValue)
  {
    getRotationAxisOption().setSelectedInput(newValue);
    // The event name starts with "RotationAxis", so AxisOptionChangeListener picks it up and
    // notifies this object's observers, whose children depend on the axis choice.
    firePropertyChange("RotationAxisOptionInput");
  }

  public ReferenceFrame getRotationAxis()
  {
    return (ReferenceFrame) getClientServerObject("RotationAxis");
  }

  /**
   * Query the computed rotation angle.
   */
  public double queryRotationAngle()
  {
    // Sends a "GetInterfaceRotationAngle" command with the owning interface as argument and
    // returns the reply's "RotationAngle" as is, without the degree conversion that
    // getRotationAngle applies.
    NeoProperty args = new NeoProperty();
    args.put("Interface", getBoundaryInterface());
    NeoProperty response = execute("GetInterfaceRotationAngle", args);
    return response.getDouble("RotationAngle");
  }

  @StarBeanProperty(display="Rotation Angle (deg)", hint="The computed periodic rotation angle (deg)", index=2)
  public double getRotationAngle()
  {
    // The stored value is treated as radians, so a stored π/2 is shown as 90.0.
    return Math.toDegrees(getDouble("RotationAngle"));
  }

  @StarBeanProperty(display="Translation (m)", hint="The computed periodic translation vector (m)", index=3)
  public DoubleVector getTranslationVector()
  {
    return new DoubleVector(getVector("TranslationVector"));
  }

  @StarBeanProperty(display="Locked", hint="If set, the transform will not be re-computed when the interface is initialized", index=4)
  public boolean isLocked()
  {
    return getBoolean("Locked");
  }

  public void setLocked(boolean locked)
  {
    set("Locked", locked);
  }

  private class TopologyChangeListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Null names are rejected first so startsWith is never called on null; any name without the
      // "Topology" prefix returns early.
      if (evt.getPropertyName() == null ||
          !evt.getPropertyName().startsWith("Topology"))
        return;
      // The parent's observers are notified before this object's.
      _parent.getChangedObservable().notifyObservers();
      getChangedObservable().notifyObservers();
    }
  }

  private class AxisOptionChangeListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Uses the same null guard with a "RotationAxis" prefix, which matches the
      // "RotationAxisOptionInput" event fired by setRotationAxisOptionInput.
      if (evt.getPropertyName() == null ||
          !evt.getPropertyName().startsWith("RotationAxis"))
        return;
      getChangedObservable().notifyObservers();
    }
  }

  @Override
  public boolean isEmpty()
  {
    // Compares the selection with the int constant SPECIFIED_AXIS (1), so choosing the region
    // reference axis makes the object count as empty.
    return getRotationAxisOption().getSelected() != InterfaceRotationAxisOption.SPECIFIED_AXIS;
  }

  @Override
  public java.util.Collection<Object> getChildren()
  {
    // The superclass collection is copied into a new Vector before the axis frame is appended, so
    // the collection from super is not added to.
    java.util.Collection<Object> kids = super.getChildren();
    if(getRotationAxisOption().getSelected() == InterfaceRotationAxisOption.SPECIFIED_AXIS){
      kids = new java.util.Vector<Object>(kids);
      kids.add(getRotationAxis());
    }
    return kids;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Prefixes this object's journal symbol to the getter that reaches the child; an unmatched
    // child takes the superclass text, which replaces the prefix entirely.
    String j = asJournalSymbol() + ".";
    if (child == getPeriodicityOption())
      j += "getPeriodicityOption()";
    else if (child == getRotationAxisOption())
      j += "getRotationAxisOption()";
    else if (child == getRotationAxis())
      j += "getRotationAxis()";
    else
      j = super.journalChild(child);
    return j;
  }
}
