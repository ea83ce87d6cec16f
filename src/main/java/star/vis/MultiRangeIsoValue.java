package star.vis;

import star.base.neo.BoundedScalarRange;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.ScalarRange;
import star.common.BoundedScalarRangeEditor;
import star.common.ScalarPhysicalQuantity;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Describes getNumber() isosurfaces from the min quantity to the max quantity. The units are
 * always those of the min quantity.
 */
@StarBean(display = "Values (Range)", hint = "Multi Isovalue (Range)")
public class MultiRangeIsoValue extends IsoValue {
  /** The Constant for the min scalar quantity. */
  protected static final String MIN_QUANTITY = "MinQuantity";

  /** The Constant for the max scalar quantity. */
  protected static final String MAX_QUANTITY = "MaxQuantity";

  /** The Constant for the number of isosurfaces. */
  private static final String NUMBER = "Number";

  /** The bounded range. */
  private BoundedScalarRange boundedRange;

  /**
   * Constructor.
   * 
   * @param key
   *          The object key.
   */
  public MultiRangeIsoValue(ClientServerObjectKey key) {
    super(key);

    // Starts at 0..1 with bounds 0..1. The same object is refilled each time getBoundedScalarRange
    // is called.
    boundedRange = new BoundedScalarRange(new ScalarRange(0.0, 1.0), new ScalarRange(0.0, 1.0));
  }

  /**
   * Gets the number of Isosurfaces.
   * 
   * @return The current number of Isosurfaces.
   */
  @StarBeanProperty(display = "Number of Isosurfaces", hint = "Number of Isosurfaces")
  public int getNumber() {
    return getInt(NUMBER);
  }

  /**
   * Sets the number of Isosurfaces.
   * 
   * @param n
   *          The number of Isosurfaces to set.
   */
  public void setNumber(int n) {
    // Values below 1 are raised to 1, so getValues never divides by zero and always returns at
    // least the max value.
    if (n < 1)
      n = 1;
    set(NUMBER, n);
  }

  /**
   * Gets the bounded scalar range of current Isosurfaces.
   * 
   * @return The current BoundedScalarRange.
   */
  @StarBeanProperty(editor = BoundedScalarRangeEditor.class, display = "Isovalue Range", hint = "Isovalues of the first and last isosurface",
    booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
  public BoundedScalarRange getBoundedScalarRange() {
    // Refills the shared range object from the current min, max and cached bounds, so callers
    // always see the present state. Every call returns the same instance.
    RangeProvider rp = new IsoRangeProvider();
    // Update the GUI to match the actual state of the
    // associated CachedBounds object
    boundedRange.set(new ScalarRange(min(), max(), getUnits()));
    // The cached bounds are converted into the min quantity's units, so the bounds match min() and
    // max().
    boundedRange.setBounds(new ScalarRange(rp.getRangeDirect().convertOutput(getUnits()).getRawValues(), getUnits()));
    return boundedRange;
  }

  /**
   * Sets the bounded scalar range of current Isosurfaces.
   * 
   * @param v
   *          The BoundedScalarRange to set.
   */
  public void setBoundedScalarRange(BoundedScalarRange v) {
    // The raw min and max are stored first, and then the range's units are applied to both
    // quantities.
    setMin(v.getMin());
    setMax(v.getMax());
    setUnits(v.getUnits());
  }

  /**
   * Gets the minimum scalar quantity.
   * 
   * @return The min scalar quantity.
   */
  public ScalarPhysicalQuantity getMinQuantity() {
    return (ScalarPhysicalQuantity) getClientServerObject(MIN_QUANTITY);
  }

  /**
   * Gets the maximum scalar quantity.
   * 
   * @return The max scalar quantity.
   */
  public ScalarPhysicalQuantity getMaxQuantity() {
    return (ScalarPhysicalQuantity) getClientServerObject(MAX_QUANTITY);
  }

  /**
   * Gets the minimum of the current isosurface range.
   * 
   * @return The min isosurface value.
   */
  public double min() {
    return getMinQuantity().getValue();
  }

  /**
   * Gets the maximuim of the current isosurface range.
   * 
   * @return The max isosurface value.
   */
  public double max() {
    // The result is converted into the min quantity's units. For example, a max of 50 in
    // centimetres with a min in metres gives 0.5.
    double maxValue = getMaxQuantity().getValue(); // always in units of the max quantity

    // we need be sure that both min and max are in the same units, hence
    // we need to convert if not

    Units minUnits = getMinQuantity().getUnits();
    Units maxUnits = getMaxQuantity().getUnits();

    // Conversion goes through SI: convertInput turns the value into SI, and convertOutput turns it
    // into the min units.
    if (!maxUnits.equals(minUnits))
      maxValue = minUnits.convertOutput(maxUnits.convertInput(maxValue));

    return maxValue;
  }

  /**
   * Sets the minimum isosurface value.
   * 
   * @param min
   *          The min isosurface value to set.
   */
  public void setMin(double min) {
    getMinQuantity().setValue(min);
  }

  /**
   * Sets the max isosurface value.
   * 
   * @param max
   *          The max isosurface value to set.
   */
  public void setMax(double max) {
    getMaxQuantity().setValue(max);
  }

  /**
   * Gets the units.
   * 
   * @return The Units.
   */
  @Override
  public Units getUnits() {
    return getMinQuantity().getUnits();
  }

  /**
   * Sets the units.
   * 
   * @param units
   *          The units to set.
   */
  @Override
  public void setUnits(Units units) {
    // Both quantities get the same units, which keeps the conversion in max() as a no-op
    // afterwards.
    getMinQuantity().setUnits(units);
    getMaxQuantity().setUnits(units);
  }

  /**
   * Sets the isosurface value.
   * 
   * @param val
   *          The isosurface value to set.
   */
  @Override
  public void setValue(double val) {
    setValues(new DoubleVector(new double[]{val}));
  }

  /**
   * Sets the isosurface scalar values.
   * 
   * @param vals
   *          The isosurface scalars to set.
   */
  public void setValues(DoubleVector vals) {
    // Only the first and last elements are used, so any values in between are dropped. An empty
    // vector is ignored.
    if (!vals.isEmpty()) {
      setMin(vals.firstElement().doubleValue());
      setMax(vals.lastElement().doubleValue());
    }
  }

  /**
   * Gets the intermediate isosurface values between the min and max.
   * 
   * @return The list of isosurface values.
   */
  @Override
  public DoubleVector getValues() {
    // Returns exactly getNumber() values and always ends with max. A number of 1 gives only the
    // max.
    double min = this.min();
    double max = this.max();
    double delta = (max - min) / Math.max(this.getNumber() - 1, 1);
    DoubleVector vals = new DoubleVector();

    for (int i = 0; i < this.getNumber() - 1; i++) {
      vals.add(Double.valueOf(min));
      min += delta;
    }

    vals.add(Double.valueOf(max));

    return vals;
  }

  /**
   * Gets the SI isosurface values.
   * 
   * @return The SI values.
   */
  public DoubleVector getSIValues() {
    // Returns only the two end values in SI, not the intermediate isovalues.
    double min = getMinQuantity().getUnits().convertInput(this.min());
    // max() is already expressed in the units of the min quantity
    double max = getMinQuantity().getUnits().convertInput(this.max());

    return new DoubleVector(new double[]{min, max});
  }

  /** The iso range provider class. */
  private class IsoRangeProvider implements RangeProvider {
    /**
     * Both lookups return the cached bounds directly, with no separate query path.
     */
    @Override
    public ScalarRange getRangeDirect() {
      return getCachedBounds();
    }

    @Override
    public ScalarRange getRangeQuery() {
      return getRangeDirect();
    }
  }

  /**
   * Returns the journal expression for a child object.
   * 
   * @param child
   *          A ClientServerObject.
   */
  @Override
  public String journalChild(ClientServerObject child) {
    // Each quantity child is journaled by its own getter. Every other child is left to the
    // superclass.
    String j = asJournalSymbol() + ".";
    if (child == getMinQuantity())
      j += "getMinQuantity()";

    else if (child == getMaxQuantity())
      j += "getMaxQuantity()";
    else
      j = super.journalChild(child);
    return j;
  }

  /**
   * Overrides cachedBoundsChanged.
   */
  @Override
  protected void cachedBoundsChanged() {
    // Fires changes for both quantities so their editors refresh, and then updates the shared
    // range's bounds in the min units.
    firePropertyChange(MIN_QUANTITY);
    firePropertyChange(MAX_QUANTITY);

    boundedRange.setBounds(new ScalarRange(getCachedBounds().convertOutput(getUnits()).getRawValues(), getUnits()));
  }
}
