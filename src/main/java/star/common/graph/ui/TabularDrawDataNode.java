/*
 * Draw-data node for tabular draw data that adds nothing beyond DrawDataNode.
 */
package star.common.graph.ui;

import java.beans.IntrospectionException;

import star.common.graph.TabularDrawData;

public class TabularDrawDataNode extends DrawDataNode
{
    public TabularDrawDataNode(final TabularDrawData childDd) throws IntrospectionException
    {
        super(childDd);
    }
}
