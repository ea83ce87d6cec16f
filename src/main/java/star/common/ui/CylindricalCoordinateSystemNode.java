/*
 * Tree node for a cylindrical coordinate system, handing it unchanged to the local coordinate
 * system node.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.CylindricalCoordinateSystem;

public class CylindricalCoordinateSystemNode extends LocalCoordinateSystemNode {
    public CylindricalCoordinateSystemNode(CylindricalCoordinateSystem cs) throws IntrospectionException {
        super(cs);
    }
}
