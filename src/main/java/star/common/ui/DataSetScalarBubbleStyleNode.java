/*
 * Tree node for a data-set scalar bubble style, passing the style straight to the bubble style
 * node.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.DataSetScalarBubbleStyle;

public class DataSetScalarBubbleStyleNode extends BubbleStyleNode {
    public DataSetScalarBubbleStyleNode(DataSetScalarBubbleStyle bubbleStyle) throws IntrospectionException {
        super(bubbleStyle);
    }
}
