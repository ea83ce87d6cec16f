package star.base.neo;

public class NeoDoubleField extends NeoNumberField<Double> {

  public NeoDoubleField(Double initialValue, ScalarRange range) {
    super(Double.class, initialValue, range);
  }

  public NeoDoubleField(Double min, Double max, Double initialValue) {
    this(initialValue, new ScalarRange(min, max));
  }

  public NeoDoubleField(Double initialValue) {
    // No range is given, so null is passed on as the range.
    this(initialValue, null);
  }

  public NeoDoubleField(double initialValue) {
    this(Double.valueOf(initialValue));
  }

  public NeoDoubleField() {
    this(null);
  }

  /**
   * @deprecated Set the precision on the view rather than the model; the
   *             decimals argument is ignored.
   */
  @Deprecated
  public NeoDoubleField(double min, double max, int decimals, double initialValue) {
    // The decimals argument is dropped; min and max become a ScalarRange.
    this(Double.valueOf(min), Double.valueOf(max), Double.valueOf(initialValue));
  }

  /**
   * @param decimals Ignored because there are now arbitrary numbers of decimals
   * @param initialValue
   */
  @Deprecated
  public NeoDoubleField(Integer decimals, Double initialValue) {
    this(initialValue);
  }

  /**
   * @param decimals Ignored because there are now arbitrary numbers of decimals
   * @param initialValue
   */
  @Deprecated
  public NeoDoubleField(int decimals, double initialValue) {
    this(Double.valueOf(initialValue));
  }

  @Deprecated
  public void setDecimals(int digits) {
  }

  @Deprecated
  public int getDecimals() {
    // Reports unlimited decimals, consistent with the constructors ignoring their decimals
    // argument.
    return Integer.MAX_VALUE;
  }

  public void setValue(double val) {
    setValue(new Double(val));
  }

  public double getDoubleValue() {
    // Casting to Number turns the stored value into a primitive double.
    return ((Number) getValue()).doubleValue();
  }
}
