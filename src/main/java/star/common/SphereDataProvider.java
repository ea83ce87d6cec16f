/*
 * Shape data for a sphere: its origin coordinate and radius quantity.
 */
package star.common;

public interface SphereDataProvider extends ShapeDataProvider {

  public Coordinate getOrigin();

  public ScalarPhysicalQuantity getRadius();
}
