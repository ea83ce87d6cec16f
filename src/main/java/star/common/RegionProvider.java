package star.common;

/**
 *  For sim objects that disclose their region
 */
public interface RegionProvider
{
  /**
   * Returns the region this object belongs to.
   */
  public abstract Region getRegion();
}
