package star.coremodule.ui;

/**
 * Utility class for calculating the percentage relation between two values.<br>
 * In general, only integer values are handled.
 * <p>This class cannot be instantiated.</p>
 */
class PercentageCalculator
{
  /** Private constructor in order to prevent instantiation */
  private PercentageCalculator(){};
  
  /**
   * Calculates the percentage as <code>(value / total) * 100</code>
   * @param value a value
   * @param total a total value
   * @return the percentage
   */
  public static int calculate(long value, long total)
  {
    // A zero total yields 0 instead of a division error. Integer division truncates, so 2 of 3
    // gives 66. value * 100 must fit in a long.
    return (total == 0) ? 0 : (int)((value * 100) / total);
  }
}
