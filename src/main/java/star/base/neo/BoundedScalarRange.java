package star.base.neo;

import star.common.DoubleVectorWithUnits;
import star.common.Units;

/**
 * a bounded version of the scalar range which contains an upper and lower bound and a list of values.
 * 
 */
public class BoundedScalarRange extends ScalarRange {

  private ScalarRange bounds = null;

  /**
   * Constructs the bounded scalar range from bounds and given values
   * 
   * @param bounds the bounds
   * @param values the values
   */
  public BoundedScalarRange(ScalarRange bounds, ScalarRange values) {
    super(values);
    setBounds(bounds);
  }

  /**
   * Copy con
   * 
   * @param copy object being copied
   */
  public BoundedScalarRange(BoundedScalarRange copy) {
    super(copy.getRawValues(), copy.getUnits());
    setBounds(copy.getBounds());
  }

  /**
   * Sets the bounds for the range
   * 
   * @param bounds range
   */
  public void setBounds(ScalarRange bounds) {
    // Stores a copy, so later changes to the caller's range do not alter these bounds.
    this.bounds = new ScalarRange(bounds);
  }

  /**
   * Gets the bounds for the range
   * 
   * @return range
   */
  public ScalarRange getBounds() {
    return bounds;
  }

  @Override
  public void setUnits(Units v) {
    super.setUnits(v);
    // Bounds follow the values' units, so comparisons stay in one unit system.
    bounds.setUnits(v);
  }

  @Override
  public void setUnits(Units v, boolean resetDimensions) {
    super.setUnits(v, resetDimensions);
    bounds.setUnits(v, resetDimensions);
  }

  @Override
  public String toString() {
    // Shows only the values with their units. The bounds are not printed.
    return DoubleVectorWithUnits.formatWithUnits(getRawValues().toString(), getUnits());
  }
}
