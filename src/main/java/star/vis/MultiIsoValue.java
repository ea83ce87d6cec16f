/*
 * Holds an arbitrary list of isovalues in a child array quantity that also carries the units.
 * Values, units and the editable input all read and write that one child, which is looked up by
 * the ValueQuantities key. A single value is stored as a one-element list, and journaling names
 * the child by its getter so that recorded scripts can reach it.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.ArrayPhysicalQuantity;
import star.common.ArrayPhysicalQuantityInput;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Values (arbitrary)", hint = "Multi isovalue")
public class MultiIsoValue extends IsoValue {
  protected static final String VALUE_QUANTITIES = "ValueQuantities";

  public MultiIsoValue(ClientServerObjectKey key) {
    super(key);
  }

  public ArrayPhysicalQuantity getValueQuantities() {
    return (ArrayPhysicalQuantity) getClientServerObject(VALUE_QUANTITIES);
  }

  @Override
  public Units getUnits() {
    return getValueQuantities().getUnits();
  }

  @Override
  public void setUnits(Units units) {
    getValueQuantities().setUnits(units);
  }

  public void setValues(DoubleVector vals) {
    // An empty vector is ignored, which keeps the previous values and fires no property change.
    if (!vals.isEmpty()) {
      getValueQuantities().setArray(vals);
      firePropertyChange(VALUE_QUANTITIES);
    }
  }

  @Override
  public DoubleVector getValues() {
    return getValueQuantities().getArray();
  }

  @Override
  public void setValue(double val) {
    setValues(new DoubleVector(new double[]{val}));
  }

  @StarBeanProperty(editor = ScalarQuantitiesEditor.class, display = "Isovalues", hint = "Isosurface values", link = {VALUE_QUANTITIES})
  public ArrayPhysicalQuantityInput getQuantityInput() {
    return getValueQuantities().getInput();
  }

  public void setQuantityInput(ArrayPhysicalQuantityInput v) {
    getValueQuantities().setInput(v);
  }

  /**
   * For the value child the result is the journal symbol followed by ".getValueQuantities()"; any
   * other child is handled by the parent class.
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child == getValueQuantities())
      j += "getValueQuantities()";

    else
      j = super.journalChild(child);
    return j;
  }

  /**
   * Left empty, so a change in cached bounds triggers nothing here.
   */
  @Override
  protected void cachedBoundsChanged() {
  }

}
