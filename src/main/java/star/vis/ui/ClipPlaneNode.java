/*
 * Wraps a ClipPlane as a PlaneBaseNode and returns the node's plane cast back to ClipPlane.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.vis.ClipPlane;

public class ClipPlaneNode extends PlaneBaseNode {

    public ClipPlaneNode(ClipPlane cp) throws java.beans.IntrospectionException {
        super(cp);
    }
    
    public ClipPlane getPlane() {
        return (ClipPlane)super.getPlaneBase();
    }
}
