/*
 * Tree node for a TransientDataSimpleTransform that adds nothing to what ClientServerObjectNode
 * provides.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.TransientDataSimpleTransform;

public class TransientDataSimpleTransformNode extends ClientServerObjectNode {

    public TransientDataSimpleTransformNode( TransientDataSimpleTransform node)
        throws IntrospectionException
    {
        super( node);
    }

}
