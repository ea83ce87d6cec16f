/*
 * Builds a PropertyChildren over one node that has two leaf children and checks that both show. It
 * then releases and attaches the children again and checks that both still show.
 */
package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * A merged node's children show again when the node is expanded after they were released.
 */
class PropertyChildrenTest {

    @Test
    void childrenShowAgainAfterRelease() {
        Children.Array kids = new Children.Array();
        kids.add(new Node[] { new AbstractNode(Children.LEAF), new AbstractNode(Children.LEAF) });
        PropertyChildren pc = new PropertyChildren(null, NodeWithPropertyChildren.MergeEnum.NONE,
            true, false, new Node[] { new AbstractNode(kids) });

        assertEquals(2, pc.getNodes().length);
        // removeNotify before addNotify, in that order, so the second count must match the first
        // count of 2.
        pc.removeNotify();
        pc.addNotify();
        assertEquals(2, pc.getNodes().length, "the children show again");
    }
}
