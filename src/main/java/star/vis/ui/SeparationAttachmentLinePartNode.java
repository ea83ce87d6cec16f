/*
 * Wraps a separation/attachment line part as a tree node, passing it straight to PartNode.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.common.ui.PartNode;
import star.vis.SeparationAttachmentLinePart;

public class SeparationAttachmentLinePartNode extends PartNode {
    public SeparationAttachmentLinePartNode(SeparationAttachmentLinePart sepAttachPart)
            throws IntrospectionException {
        super(sepAttachPart);
    }
}
