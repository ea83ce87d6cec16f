/*
 * Tree node for an UnsignedIntParameterLeaf, passed twice to the ClientServerObjectNode
 * constructor, with no further behavior.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.UnsignedIntParameterLeaf;

public class UnsignedIntParameterLeafNode extends ClientServerObjectNode {

    public UnsignedIntParameterLeafNode(UnsignedIntParameterLeaf leaf) throws IntrospectionException {
        super(leaf, leaf);
    }
}
