/*
 * Client-side handle for a transform that reports itself as a filter transform. It exposes three
 * field-function slots, stored on the server object under the keys FieldFunction0, FieldFunction1
 * and FieldFunction2.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.common.screenplay.StarAnimatedBean;
import star.locale.annotation.StarBean;

@StarBean(display = "Embedded Transform",
          hint = "A Simple Transform")
@StarAnimatedBean(operation = "star.screenplay.operations.vis.SimpleTransformKeyframeSequence")
public class EmbeddedTransform extends VisTransform {

  public EmbeddedTransform(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public boolean isFilterTransform() {
    return true;
  }
  /**
   * Each getter casts whatever object is stored under its key, so a value there that is not a
   * FieldFunction fails with a ClassCastException.
   */
  public FieldFunction getFieldFunction0() {
    return (FieldFunction) getClientServerObject("FieldFunction0");
  }

  public void setFieldFunction0(FieldFunction v) {
    set("FieldFunction0", v);
  }

  public FieldFunction getFieldFunction1() {
    return (FieldFunction) getClientServerObject("FieldFunction1");
  }

  public void setFieldFunction1(FieldFunction v) {
    set("FieldFunction1", v);
  }

  public FieldFunction getFieldFunction2() {
    return (FieldFunction) getClientServerObject("FieldFunction2");
  }

  public void setFieldFunction2(FieldFunction v) {
    set("FieldFunction2", v);
  }
}
