package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * A field function class that supports being specified in a coordinate system
 * 
 */
abstract class CoordinateSystemSupportingFieldFunction extends FieldFunction implements DerivedFieldFunction {
    /**
     * Constructor.
     * @param key Client-server object key.
     */
    public CoordinateSystemSupportingFieldFunction(ClientServerObjectKey key) {
        // The class is package-private, so only field functions in star.common extend it, and each
        // must supply getCoordinateSystem.
        super(key);
    }

    /**
     * @return the coordinate system in which the results should be returned
     */
    public abstract CoordinateSystem getCoordinateSystem();

}
