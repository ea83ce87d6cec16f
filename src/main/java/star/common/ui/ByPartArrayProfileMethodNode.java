/*
 * Tree node for a ByPartArrayProfileMethod that takes all its behaviour from
 * ByPartProfileMethodNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.ByPartArrayProfileMethod;

public class ByPartArrayProfileMethodNode extends ByPartProfileMethodNode {

    public ByPartArrayProfileMethodNode(ByPartArrayProfileMethod bppm) throws IntrospectionException {
        super(bppm);
    }
}
