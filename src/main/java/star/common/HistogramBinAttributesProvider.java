package star.common;

/**
 * Provides an interface for getting the histogram bin attributes.
 */
public interface HistogramBinAttributesProvider  
{
  /**
   * The bin wrappers accept a null result here and then report -1 as the count.
   */
  public HistogramBinAttributes getHistogramBinAttributes();
}
