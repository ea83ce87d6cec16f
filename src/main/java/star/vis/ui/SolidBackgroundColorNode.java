/*
 * Wraps a solid background color as a tree node, adding nothing beyond the ClientServerObjectNode
 * behavior.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.SolidBackgroundColor;

public class SolidBackgroundColorNode extends ClientServerObjectNode {

    public SolidBackgroundColorNode(SolidBackgroundColor solidBackgroundColor) throws IntrospectionException {
        super(solidBackgroundColor);
    }
}
