package star.common;

/**
 * A BlockDataProvider is a ShapeDataProvider that defines a block by
 * two corners of a box.
 */
public interface BlockDataProvider extends ShapeDataProvider {
    
    /**
     * No order between the two corners is required by this interface.
     */
    public Coordinate getCorner1();
    
    public Coordinate getCorner2();
}
