package star.vis;

/**
 * An interface for objects that provide colors.
 */
public interface ColoringProvider
{
  /**
   * Get the display quantity that determines the coloring for this object.
   */
  public DisplayQuantity getColoringDisplayQuantity();
  
  /**
   * Get the Legend object for this coloring provider.
   */
  public Legend getLegend();
}
