/*
 * Tree node for a spherical coordinate system that adds no behaviour to the local
 * coordinate-system node.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.SphericalCoordinateSystem;

public class SphericalCoordinateSystemNode extends LocalCoordinateSystemNode {

    public SphericalCoordinateSystemNode(SphericalCoordinateSystem cs) throws IntrospectionException {
	super(cs);
    }
    
}
