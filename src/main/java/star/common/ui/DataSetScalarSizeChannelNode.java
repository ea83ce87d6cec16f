/*
 * Tree node for a data-set scalar size channel, relying entirely on the size channel base node.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.DataSetScalarSizeChannel;

public class DataSetScalarSizeChannelNode extends DataSetSizeChannelBaseNode {
    public DataSetScalarSizeChannelNode(DataSetScalarSizeChannel sizeChannel) throws IntrospectionException {
        super(sizeChannel);
    }
}
