package star.vis;

import star.base.neo.ScalarRange;

/**
 * Procedures for calculating ranges. Continuous updates are typically expensive, so
 * the ranges are expected to be queried.
 */
public interface RangeProvider {
  /**
   * Returns the range, without querying.
   *
   * @return the current range, without querying.
   */
  public ScalarRange getRangeDirect();

  /**
   * Returns the range after querying.
   *
   * @return the current range, after querying.
   */
  public ScalarRange getRangeQuery();
}
