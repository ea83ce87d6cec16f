/*
 * Plot-object explorer node for a DrawData, relying entirely on the generic client-server node
 * behaviour.
 */
package star.common.graph.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.graph.DrawData;
import star.common.ui.PlotObjectNode;

public class DrawDataNode extends ClientServerObjectNode implements PlotObjectNode {

    public DrawDataNode(final DrawData childDd) throws IntrospectionException {

        super(childDd);
    }
    
}
