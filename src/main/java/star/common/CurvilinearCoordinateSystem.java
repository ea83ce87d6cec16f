package star.common;

import star.base.neo.DoubleVector;

/**
 * CurvilinearCoordinateSystem: describes an abstract curvilinear coordinate system with a certain origin coordinate and
 * three basis vectors. The curvilinear coordinate system supports 3 units.
 */
public interface CurvilinearCoordinateSystem {
    /**
     * Gets the originVector coordinate.
     * 
     * @return The originVector coordinate.
     */
    DoubleVector getOriginVector();

    /**
     * Gets the first basis vector.
     * 
     * @return The first basis vector.
     */
    DoubleVector getBasis0();

    /**
     * Gets the second basis vector.
     * 
     * @return The second basis vector.
     */
    DoubleVector getBasis1();

    /**
     * Gets the third basis vector.
     * 
     * @return The third basis vector.
     */
    DoubleVector getBasis2();

    /**
     * Gets the units of the coordinate values along ith basis vectors.
     * 
     * @param dim
     *            The index of the basis vector.
     * @return The units of the coordinate values along ith basis vectors.
     */
    Units getUnits(int dim);

}
