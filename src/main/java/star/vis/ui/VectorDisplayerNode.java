/*
 * Tree node for a vector displayer, with all behavior from DisplayerNode.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.vis.VectorDisplayer;

/**
 * Node representing a VectorDisplayer.
 * 
 */
public class VectorDisplayerNode extends DisplayerNode
{
    public VectorDisplayerNode(final VectorDisplayer displayer) throws IntrospectionException
    {
        super(displayer);
    }
}
