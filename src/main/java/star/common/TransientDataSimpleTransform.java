/*
 * Client-side view of a server object that holds a rotation angle, origin and axis, plus
 * translation and scale vectors. An observer registered in the constructor relays each property
 * change to the changed observable, so change listeners hear about every edit. The vector setters
 * accept only three components. The rotation angle is a child quantity and is journaled through
 * its accessor.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Simple Transform",
    hint = "Simple Transform")
public class TransientDataSimpleTransform extends ClientServerObject {

  /**
   * Created once per instance, kept for the object's lifetime and exposed through
   * inputsChangedObserver.
   */
  private InputsChangedObserver _inputsChangedObserver;

  public TransientDataSimpleTransform(ClientServerObjectKey key) {
    super(key);
    _inputsChangedObserver = new InputsChangedObserver();
    this.getPropertyChangeObservable().addObserver(_inputsChangedObserver);
  }

  public InputsChangedObserver inputsChangedObserver() {
    return _inputsChangedObserver;
  }

  private class InputsChangedObserver extends NeoObserver {

    /**
     * Ignores the source and message and simply raises a general change notification.
     */
    @Override
    public void update(NeoSubject source, Object message) {
      getChangedObservable().notifyObservers();
    }
  }

  @StarBeanProperty(
    display = "Rotation Angle",
    hint = "Angle of rotation about rotation axis")
  public ScalarPhysicalQuantityInput getRotationAngleInput() {
    return getRotationAngle().getInput();
  }

  /**
   * Child object stored on the server under "RotationAngle"; the input getter and setter both go
   * through it.
   */
  public ScalarPhysicalQuantity getRotationAngle() {
    return (ScalarPhysicalQuantity) getClientServerObject("RotationAngle");
  }

  public void setRotationAngleInput(ScalarPhysicalQuantityInput newValue) {
    getRotationAngle().setInput(newValue);
    // Fires a change named after the input property after the child's input is replaced.
    firePropertyChange("RotationAngleInput");
  }

  /**
   * A vector of any length other than three is ignored silently; for example, [1, 0] leaves the
   * stored origin unchanged. The same rule holds for the axis, translation and scale setters.
   */
  public void setRotationOrigin(DoubleVector vals) {
    if (!vals.isEmpty() && vals.size() == 3) {
      set("RotationOrigin", vals);
    }
  }

  @StarBeanProperty(
    display = "Rotation Origin",
    hint = "Axis of rotation origin")
  public DoubleVector getRotationOrigin() {
    return getDoubleVector("RotationOrigin");
  }

  public void setRotationAxis(DoubleVector vals) {
    if (!vals.isEmpty() && vals.size() == 3) {
      set("RotationAxis", vals);
    }
  }

  @StarBeanProperty(
    display = "Rotation Axis",
    hint = "Axis of rotation")
  public DoubleVector getRotationAxis() {
    return getDoubleVector("RotationAxis");
  }

  public void setTranslation(DoubleVector vals) {
    if (!vals.isEmpty() && vals.size() == 3) {
      set("Translation", vals);
    }
  }

  @StarBeanProperty(
    display = "Translation",
    hint = "Translation vector")
  public DoubleVector getTranslation() {
    return getDoubleVector("Translation");
  }

  public void setScale(DoubleVector vals) {
    if (!vals.isEmpty() && vals.size() == 3) {
      set("Scale", vals);
    }
  }

  @StarBeanProperty(
    display = "Scale",
    hint = "Scaling vector")
  public DoubleVector getScale() {
    return getDoubleVector("Scale");
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // The prefix is built first but discarded when the child is not the rotation angle, in which
    // case the superclass text is returned.
    String j = this.asJournalSymbol() + ".";

    if (child == getRotationAngle()) {
      j += "getRotationAngle()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

}
