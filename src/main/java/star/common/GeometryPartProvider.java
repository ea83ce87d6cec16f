package star.common;

/**
 * <p>
 * Utility interface which is used to provide geometry parts
 * </p>
 *
 */
@Deprecated
public interface GeometryPartProvider {
  /**
   * Returns the part this provider supplies.
   */
  public GeometryPart   getPart();
}
