package star.common;

/**
 * An interface that denotes this class can provide data for a line shape.
 *
 * Usually this is achieved by the class having start and end properties that can
 * be used to query this shapes start and end coordinates.
 */
public interface LineDataProvider extends ShapeDataProvider
{
    /**
     * Returns the starting coordinate of the line this object is assigned to.
     *
     * @return the starting coordinate of the line this object is assigned to.
     */
    Coordinate getStartCoordinate();

    /**
     * Returns the end coordinate of the line this object is assigned to.
     *
     * @return the end coordinate of the line this object is assigned to.
     */
    Coordinate getEndCoordinate();
}
