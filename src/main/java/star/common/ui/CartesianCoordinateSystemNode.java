/*
 * Node for a Cartesian coordinate system; it passes the same system as both
 * LocalCoordinateSystemNode constructor arguments.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.CartesianCoordinateSystem;

public class CartesianCoordinateSystemNode extends LocalCoordinateSystemNode {
    public CartesianCoordinateSystemNode(CartesianCoordinateSystem cs)
            throws IntrospectionException
    {
        super(cs, cs);
    }
}
