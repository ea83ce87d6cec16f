/*
 * Wraps a stream part in a part node, passing the same part as both superclass constructor
 * arguments and keeping a typed reference to it.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.common.ui.PartNode;
import star.vis.StreamPart;

public class StreamPartNode extends PartNode
{
    private StreamPart _streamPart;

    public StreamPartNode(StreamPart streamPart) throws IntrospectionException
    {
        super(streamPart, streamPart);
        _streamPart = streamPart;
    }
}
