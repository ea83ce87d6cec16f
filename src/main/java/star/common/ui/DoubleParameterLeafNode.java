/*
 * Wraps a DoubleParameterLeaf as a tree node, passing the leaf as both base-constructor arguments.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.DoubleParameterLeaf;

public class DoubleParameterLeafNode extends ClientServerObjectNode 
{
    public DoubleParameterLeafNode (DoubleParameterLeaf leaf) 
        throws IntrospectionException
    {
        super (leaf, leaf);
    }
}
