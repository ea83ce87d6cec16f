package star.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import star.base.neo.DoubleVector;
import star.base.neo.NeoInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(inherit=false, display="Angles Physical Quantity", 
hint="A angles physical quantity")
public class RotationAnglesPhysicalQuantityInput extends NeoInput
{

  protected DoubleVector _angles; // internal state of the input
  private Units _units; // units of the input

  /**
   * Listeners belong to each instance; the copy constructor starts with none.
   */
  private PropertyChangeSupport changes = new PropertyChangeSupport(this);

  /**
   * Constructor
   *
   * @param quantity the quantity to be edited
   */
  public RotationAnglesPhysicalQuantityInput(RotationAnglesPhysicalQuantity quantity)
  {
    super();
    _angles = new DoubleVector(quantity.getRotationAngles());
    _units = quantity.getUnits();
  }

  /**
   * The copy shares the same Units reference as the original.
   */
  public RotationAnglesPhysicalQuantityInput(RotationAnglesPhysicalQuantityInput copy)
  {
    _angles = new DoubleVector(copy._angles);
    _units = copy._units;
  }

  @StarBeanProperty(display="Phi", hint="Angles value")
  public double getAngles0() { 
    return getAngles().getComponent(0);
  }
  
  /**
   * The single-component setters change the angles in place and fire no change event, unlike
   * setAngles and setUnits.
   */
  public void setAngles0(double v) { 
    getAngles().setComponent(0, v); 
  }
  
  @StarBeanProperty(display="Theta", hint="Angles value")
  public double getAngles1() {
    return getAngles().getComponent(1);
  }
  
  public void setAngles1(double v) {
    getAngles().setComponent(1, v); 
  }
  
  @StarBeanProperty(display="Psi", hint="Angles value")
  public double getAngles2() {
    return getAngles().getComponent(2);
  }
  
  public void setAngles2(double v) {
    getAngles().setComponent(2, v); 
  }

  public DoubleVector getAngles() {
    return _angles;
  }
  
  public void setAngles(DoubleVector v) {
    _angles = new DoubleVector(v);
    // Fires change events for all three angle components.
    unitsChanged();
  }
  
  /**
   * Gets the units
   *
   * @return Units - the units
   */
  @StarBeanProperty(display="Units", hint="Units the quantity is specified in")
  public Units getUnits() {
    return _units;
  }
  
  /**
   * Sets the units, rescaling the angles to them.
   *
   * @param v the new units
   */
  public void setUnits(Units v) {
    // Each of the three components goes through the old units' convertInput and then the new
    // units' convertOutput. _units must still hold the old units during this loop, so it is
    // reassigned only afterwards.
    for (int i = 0; i != 3; i++) {
      getAngles().setComponent(i, v.convertOutput(_units.convertInput(getAngles().getComponent(i))));
    }
    _units = v;
    unitsChanged();
  }
  
  /**
   * Sets the units without rescaling the angles, for when units and value are
   * being set at the same time.
   */
  public void setUnitsNoRescale(Units v) {
    // Neither rescales the angles nor fires change events.
    _units = v;
  }
  
  /**
   * Fire change listeners when units change.
   */
  public void unitsChanged() {
    firePropertyChange("Angles0");
    firePropertyChange("Angles1");
    firePropertyChange("Angles2");
  }
  
  /**
   * overrides equals method
   *
   * @param other the object being compared
   *
   * @return boolean
   */
  @Override
  public boolean equals(Object other) {

    if (this == other) {
      return true;
    }
    
    if ((other == null) || (getClass() != other.getClass())) {
      return false;
    }
    
    RotationAnglesPhysicalQuantityInput otherv = (RotationAnglesPhysicalQuantityInput) other;

    // Units are compared by reference, so distinct but equivalent Units instances count as
    // unequal. Only the first three angle components are compared.
    if (getUnits() != otherv.getUnits()) {
      return false;
    }
    
    for (int i = 0; i != 3; i++) {
      if (!getAngles().get(i).equals(otherv.getAngles().get(i))) {
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * Returns a string representation of the quantity.
   *
   * @return String representation
   */
  @Override
  public String toString() {
    DoubleVector v = getAngles();
    return (v + " " + getUnits()).trim();
  }
  
  /**
   * Fires a property change notification for a single property.
   *
   * @param tag name of the property that changed.
   */
  protected void firePropertyChange(String tag) {
    // With null old and new values, PropertyChangeSupport always fires; it only suppresses events
    // whose old and new values are equal and non-null.
    changes.firePropertyChange(tag, null, null);
  }
  
  /**
   * Adds a PropertyChangeListener.
   *
   * @param l The PropertyChangeListener to be added
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    changes.addPropertyChangeListener( l);
  }
  
  /**
   * Remove a listener.
   *
   * @param l The listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener l) {
    changes.removePropertyChangeListener(l);
  }
}
