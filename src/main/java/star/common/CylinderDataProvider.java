package star.common;

/**
 * {@link ShapeDataProvider} which is a cylinder primitive. This has a radius and two
 * coordinates.
 */
public interface CylinderDataProvider extends ShapeDataProvider {
    /**
     * A radius and two end coordinates define the cylinder.
     */
    ScalarPhysicalQuantity getRadius();

    Coordinate getStartCoordinate();

    Coordinate getEndCoordinate();
}
