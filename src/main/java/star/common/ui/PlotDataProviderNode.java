package star.common.ui;

/**
 * Interface for UI nodes that provide data for plots.
 */
public interface PlotDataProviderNode extends PlottableNode {
  /**
   * The values a node can report through allowAggregation.
   */
  public static enum AggregationAllowed {ALLOWED, NOT_ALLOWED, MUST_SHARE_PARENT}

  // Default implementation so unless a class implements this method it
  // permits aggregation.
  public default AggregationAllowed allowAggregation() {
    return AggregationAllowed.ALLOWED;
  }
}
