/*
 * Holds the spacing used when streamline direction markers are placed by geometric distance. The
 * spacing lives in a child physical quantity fetched under the key "StepSizeQuantity". The value
 * setter, the input getter and setter, the child listing and the journal naming all go through
 * that single lookup, and no field caches it.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
  display = "Geometric distance",
  hint = "Set distance intervals for markers display"
)
public class StreamIntermediateMarkerGeometricDistanceSettings extends ClientServerObject {
  public StreamIntermediateMarkerGeometricDistanceSettings(
    ClientServerObjectKey key
  ) {
    super(key);
  }

  /**
   * Each call fetches the child again by key, so every accessor below works on whatever quantity
   * is currently stored.
   */
  public ScalarPhysicalQuantity getStepSizeQuantity() {
    return (ScalarPhysicalQuantity) this.getClientServerObject(
        "StepSizeQuantity"
      );
  }

  public void setStepSizeQuantity(double d) {
    this.getStepSizeQuantity().setValue(d);
  }

  @StarBeanProperty(
    display = "Step Size",
    hint = "Distance between directional indicators."
  )
  public ScalarPhysicalQuantityInput getStepSizeQuantityInput() {
    return this.getStepSizeQuantity().getInput();
  }

  public void setStepSizeQuantityInput(ScalarPhysicalQuantityInput v) {
    this.getStepSizeQuantity().setInput(v);
  }

  /**
   * The step-size quantity is the only child reported.
   */
  public Collection<Object> getChildren() {
    Vector<Object> objects = new Vector();
    objects.add(this.getStepSizeQuantity());
    return objects;
  }

  /**
   * Builds the journal expression for a child. When the child is the same step-size object
   * (compared by identity), the result is this object's symbol followed by
   * ".getStepSizeQuantity()"; otherwise the superclass result replaces the prefix built here.
   */
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    if (child == this.getStepSizeQuantity()) {
      j = j + "getStepSizeQuantity()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  public boolean isGraphicsObject() {
    return true;
  }
}
