/*
 * Client-side view of an axis definition: a coordinate system plus origin and direction vectors,
 * each held as a child object under a fixed name. The vector getters unwrap each physical quantity
 * to its input, and the setters write the input back and then fire a property change. journalChild
 * maps each child to the getter that reaches it.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display    = "Axis",
          hint       = "Axis",
          visualId = "BoundaryConditionNodeIcon")
public class ReferenceFrame extends ClientServerObject {

  public ReferenceFrame(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Coordinate System",
                    hint    = "Coordinate system the origin and axis are defined in")
  public CoordinateSystem getCoordinateSystem() {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }

  /**
   * Unlike setOrigin and setAxis, this stores the object under the child name itself and fires no
   * property change here.
   */
  public void setCoordinateSystem(CoordinateSystem value) {
    set("CoordinateSystem", value);
  }

  public VectorPhysicalQuantity getOriginVector() {
    return (VectorPhysicalQuantity) getClientServerObject("OriginVector");
  }

  @StarBeanProperty(display = "Origin",
                    hint    = "Origin position")
  public VectorPhysicalQuantityInput getOrigin() {
    VectorPhysicalQuantity vector = getOriginVector();
    // The bean property exposes the input of the child quantity, so edits reach the OriginVector
    // child rather than this object.
    return vector.getInput();
  }

  public void setOrigin(VectorPhysicalQuantityInput value) {
    VectorPhysicalQuantity vector = getOriginVector();
    vector.setInput(value);

    // The fired name is the bean property Origin, not the child name OriginVector.
    firePropertyChange("Origin");
  }

  public VectorPhysicalQuantity getAxisVector() {
    return (VectorPhysicalQuantity) getClientServerObject("AxisVector");
  }

  @StarBeanProperty(display = "Direction",
                    hint    = "Direction vector")
  public VectorPhysicalQuantityInput getAxis() {
    VectorPhysicalQuantity vector = getAxisVector();
    return vector.getInput();
  }

  public void setAxis(VectorPhysicalQuantityInput value) {
    VectorPhysicalQuantity vector = getAxisVector();
    vector.setInput(value);

    firePropertyChange("Axis");
  }

  /**
   * Builds the journal expression for a child by appending the matching getter to this object's
   * symbol; for example, the axis vector becomes the symbol followed by .getAxisVector(). Any
   * other child falls back to the superclass.
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";

    if (child == getCoordinateSystem()) {
      j += "getCoordinateSystem()";
    }
    else if (child == getAxisVector()) {
      j += "getAxisVector()";
    }
    else if (child == getOriginVector()) {
      j += "getOriginVector()";
    }
    else {
      j = super.journalChild(child);
    }

    return j;
  }
}
