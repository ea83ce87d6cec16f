/*
 * Dataset node for histogram datasets that takes the standard DataSetNode menu and clipboard
 * handling but refuses every paste.
 */
package star.common.graph.ui;

import java.beans.IntrospectionException;

import star.base.neo.ClientServerObject;
import star.common.graph.HistogramDataSet;

/** A Histogram DataSetNode represents a HistogramDataSet object.
 */
public class HistogramDataSetNode extends DataSetNode {
        
    public HistogramDataSetNode(HistogramDataSet bean) throws IntrospectionException
    {
        super(bean);
    }

    /**
     * Returning false for any object means nothing can be pasted onto a histogram dataset node.
     */
    @Override
    protected boolean canPaste(ClientServerObject other)
    {
        return false;
    }
}
