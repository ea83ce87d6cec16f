/*
 * Holds the offsets of parallel sections as a list in a child array quantity under the
 * ValueQuantities key. The value count, units, editor input and string form all go through that
 * child. The offset range is taken from the first and last stored entries, so it is the true
 * minimum and maximum only when the list is stored in ascending order.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.ArrayPhysicalQuantity;
import star.common.ArrayPhysicalQuantityInput;
import star.common.ResizeableArrayPhysicalQuantityInputEditor;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Multiple Sections (arbitrary)", hint = "Positions of parallel sections")
public class MultiValue extends ImplicitValue {
  public MultiValue(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public int getNumberOfValues() {
    return getValues().size();
  }

  public ArrayPhysicalQuantity getValueQuantities() {
    return (ArrayPhysicalQuantity) getClientServerObject("ValueQuantities");
  }

  @Override
  public double[] getOffsetRange() {
    // Needs at least one value: a single offset of 0.5 gives the range {0.5, 0.5}, while an empty
    // array would throw on index 0.
    final double[] vals = getValues().toDoubleArray();
    return new double[]{vals[0], vals[vals.length - 1]};
  }

  @StarBeanProperty(editor = ResizeableArrayPhysicalQuantityInputEditor.class, display = "Offsets", hint = "Offsets from section definition",
    link = {"ValueQuantities"})
  public ArrayPhysicalQuantityInput getQuantityInput() {
    return getValueQuantities().getInput();
  }

  public void setQuantityInput(ArrayPhysicalQuantityInput v) {
    getValueQuantities().setInput(v);
  }

  public DoubleVector getValues() {
    return getValueQuantities().getArray();
  }

  /**
   * Empty input is ignored, so this setter never leaves the list empty.
   */
  public void setValues(DoubleVector vals) {
    if (!vals.isEmpty())
      getValueQuantities().setArray(vals);
  }

  public Units getUnits() {
    return getValueQuantities().getUnits();
  }

  public void setUnits(Units units) {
    getValueQuantities().setUnits(units);
  }

  @Override
  public String toString() {
    return getValueQuantities().toString();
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
}
