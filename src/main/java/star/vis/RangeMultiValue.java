/*
 * Describes a run of parallel sections by a section count plus start and end offsets, each offset
 * held as a stored physical quantity with its own units. getOffsetRange reports both offsets in
 * internal units. The editor-facing getBoundedScalarRange expresses the pair in the start units
 * and bounds it by a range taken from a lazily created provider tied to the part, and partChanged
 * flags that provider only once it exists.
 */
package star.vis;

import star.base.neo.BoundedScalarRange;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ScalarRange;
import star.common.BoundedScalarRangeEditor;
import star.common.Part;
import star.common.ScalarPhysicalQuantity;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Multiple Sections (range)", hint = "Number and position of parallel sections")
public class RangeMultiValue extends ImplicitValue
{
  private MultiRangeProvider rp = null;
  private BoundedScalarRange boundedRange = new BoundedScalarRange(new ScalarRange(0, 1), new ScalarRange(0, 1));

  private enum RangeMode {
    START, END
  }

  public RangeMultiValue(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public int getNumberOfValues() {
    return getNValues();
  }

  @Override
  public double[] getOffsetRange() {
    return new double[] { getInternalStartValue(), getInternalEndValue() };
  }

  @StarBeanProperty(display = "Number of Sections", hint = "Number of Sections")
  public int getNValues() {
    return getInt("NValues");
  }

  /**
   * Counts below 1, including zero and negatives, are clamped to 1 before storing, so this setter
   * never stores fewer than one section.
   */
  public void setNValues(int n) {
    if (n < 1) {
      n = 1;
    }
    set("NValues", n);
  }

  public ScalarPhysicalQuantity getStartQuantity() {
    return (ScalarPhysicalQuantity) getClientServerObject("StartQuantity");
  }

  public ScalarPhysicalQuantity getEndQuantity() {
    return (ScalarPhysicalQuantity) getClientServerObject("EndQuantity");
  }

  @StarBeanProperty(editor = BoundedScalarRangeEditor.class, display = "Offset Range", hint = "Distances of first and last sections along the axis normal to the section (generally this is a negative value)", booleanValues = {
      @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true) })
  public BoundedScalarRange getBoundedScalarRange() {
    // The provider is created on the first editor query; before that, partChanged has nothing to
    // flag.
    if (rp == null) {
      rp = new MultiRangeProvider(getPart());
    }
    checkOffsetRangeChanged();
    double endValue = getEndValue();
    Units startUnits = getStartUnits();
    Units endUnits = getEndUnits();
    // The editor range carries a single unit, so when units differ the end value is moved into the
    // start units by passing it through endUnits.convertInput and then startUnits.convertOutput.
    if (!endUnits.equals(startUnits)) {
      endValue = startUnits.convertOutput(endUnits.convertInput(endValue));
    }
    // The same boundedRange instance is overwritten on every call and handed back, so callers
    // share one object.
    boundedRange.set(new ScalarRange(getStartValue(), endValue, getStartUnits()));
    boundedRange
        .setBounds(new ScalarRange(rp.getRangeDirect().convertOutput(getStartUnits()).getRawValues(), getStartUnits()));
    return boundedRange;
  }

  /**
   * Both quantities take the range's single unit, so start and end share units after an editor
   * edit.
   */
  public void setBoundedScalarRange(BoundedScalarRange v) {
    setStartValue(v.getMin());
    setStartUnits(v.getUnits());
    setEndValue(v.getMax());
    setEndUnits(v.getUnits());
  }

  public double getStartValue() {
    return getStartQuantity().getValue();
  }

  public double getInternalStartValue() {
    return getStartQuantity().getInternalValue();
  }

  public void setStartValue(double start) {
    getStartQuantity().setValue(start);
  }

  public Units getStartUnits() {
    return getStartQuantity().getUnits();
  }

  public void setStartUnits(Units units) {
    getStartQuantity().setUnits(units);
  }

  public double getEndValue() {
    return getEndQuantity().getValue();
  }

  public double getInternalEndValue() {
    return getEndQuantity().getInternalValue();
  }

  public void setEndValue(double end) {
    getEndQuantity().setValue(end);
  }

  public Units getEndUnits() {
    return getEndQuantity().getUnits();
  }

  public void setEndUnits(Units units) {
    getEndQuantity().setUnits(units);
  }

  /**
   * @return the universal range endpoints
   */
  public double[] getRange() {
    return ((ImplicitPart) getParent()).getRange();
  }

  private class MultiRangeProvider extends ImplicitPartOffsetRangeProvider {
    public MultiRangeProvider(Part part) {
      super(part);
    }

    @Override
    public ScalarRange getRangeDirect() {
      // The parent call runs first and its result is discarded; a new range without units is then
      // built from _sr's min and max.
      super.getRangeDirect();
      return new ScalarRange(_sr.getMin(), _sr.getMax());
    }
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Children are matched by identity against the two quantities, so the journal names them by
    // their getters; any other child falls back to the parent's naming.
    if (child == getStartQuantity()) {
      j += "getStartQuantity()";
    } else if (child == getEndQuantity()) {
      j += "getEndQuantity()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public void partChanged() {
    if (rp != null) {
      rp.setPartChanged(true);
    }
  }
}
