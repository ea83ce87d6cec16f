/*
 * Exposes a rotation axis made of a coordinate system, an origin and a direction, each stored as a
 * child object under a string tag. The getters fetch those children by tag. The origin and
 * direction setters pass an input to the child, then fire a property change named after the
 * property. journalChild maps each child back to the getter call that reaches it and hands any
 * other child to the superclass.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Axis", hint="Axis", visualId = "BoundaryConditionNodeIcon")
public class RotationAxis extends ClientServerObject {

  public RotationAxis(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Gets the CoordinateSystem
   *
   * @return CoordinateSystem
   */
  @StarBeanProperty(display="Coordinate System", hint="Coordinate system the origin and axis are defined in")
  public CoordinateSystem getCoordinateSystem() {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }
  
  public void setCoordinateSystem(CoordinateSystem v) {
    this.set("CoordinateSystem", v);
  }

  public Coordinate getOriginVector() {
    return (Coordinate) getClientServerObject("OriginVector");
  }

  @StarBeanProperty(display="Origin", hint="Origin position", link="OriginVector")
  public CoordinateInput getOrigin() {
    return getOriginVector().getInput();
  }

  /**
   * The change is fired after setInput so that listeners read the updated origin; setAxis follows
   * the same order.
   */
  public void setOrigin(CoordinateInput value) {
    getOriginVector().setInput(value);
    firePropertyChange("Origin");
  }
  
  public VectorPhysicalQuantity getAxisVector() {
    return (VectorPhysicalQuantity) getClientServerObject("AxisVector");
  }
  
  @StarBeanProperty(display="Direction", hint="Direction vector", link="AxisVector")
  public VectorPhysicalQuantityInput getAxis() {
    return getAxisVector().getInput();
  }
 
  public void setAxis(VectorPhysicalQuantityInput value) {
    getAxisVector().setInput(value);
    firePropertyChange("Axis");
  }
  
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Children are matched by reference, not by equals.
    if (child == getCoordinateSystem()) return j + "getCoordinateSystem()";
    else if (child == getAxisVector()) return j + "getAxisVector()";
    else if (child == getOriginVector()) return j + "getOriginVector()";
    else j = super.journalChild(child);
    return j;
  }
}
