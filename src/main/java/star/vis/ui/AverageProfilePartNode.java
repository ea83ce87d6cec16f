/*
 * Tree node for an average profile part, passing the part as both PartNode constructor arguments.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.common.ui.PartNode;
import star.vis.AverageProfilePart;

public class AverageProfilePartNode extends PartNode {

    public AverageProfilePartNode(AverageProfilePart part) throws IntrospectionException {
        super(part, part);
    }
}
