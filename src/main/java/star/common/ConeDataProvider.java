package star.common;

/**
 * Provides data for a cone object.
 */
public interface ConeDataProvider extends ShapeDataProvider {

  /**
   * Each radius pairs with the coordinate of the same name: start with start, end with end.
   */
  public ScalarPhysicalQuantity getStartRadius();

  public ScalarPhysicalQuantity getEndRadius();

  public Coordinate getStartCoordinate();

  public Coordinate getEndCoordinate();

}
