package star.common.ui;

import java.beans.IntrospectionException;

import star.common.DataSetScalarColorChannel;

/**
 * The client-side proxy representation of a DataSetScalarColorChannel.
 *
 * @see star.common.DataSetScalarColorChannel
*/
public class DataSetScalarColorChannelNode extends DataSetColorChannelBaseNode {
    /**
     * Constructs a new <tt>DataSetScalarColorChannelNode</tt> for the given color channel.
     *
     * @param colorChannel The server-side color channel for which this node provides a proxy interface.
     */
    public DataSetScalarColorChannelNode(DataSetScalarColorChannel colorChannel) throws IntrospectionException {
        super(colorChannel);
    }
}
