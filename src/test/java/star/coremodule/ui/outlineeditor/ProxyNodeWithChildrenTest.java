package star.coremodule.ui.outlineeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Children of one name but of different classes keep their own proxies when the children are
 * recomputed, and a proxy dropped by its user is not kept by the nodes it proxied.
 */
class ProxyNodeWithChildrenTest {

    private static Node named(Node node, String name) {
        node.setName(name);
        return node;
    }

    @Test
    void sameNamedChildrenOfTwoClassesStaySeparate() {
        Children.Array children = new Children.Array();
        children.add(new Node[] {named(new AbstractNode(Children.LEAF), "inlet"),
            named(new AbstractNode(Children.LEAF) {}, "inlet")});
        ProxyNodeWithChildren proxy = new ProxyNodeWithChildren(new Node[] {new AbstractNode(children)}, false);
        children.add(new Node[] {named(new AbstractNode(Children.LEAF), "outlet")});
        assertEquals("plain:inlet,subclass:inlet,plain:outlet", Arrays.stream(proxy.getChildren().getNodes())
            .map(n -> (((ProxyNodeWithChildren) n).getOriginalNodes()[0].getClass() == AbstractNode.class ? "plain" : "subclass")
                + ":" + n.getName())
            .collect(Collectors.joining(",")));
    }

    @Test
    void aDroppedProxyIsNotKeptByTheNodeItProxied() throws Exception {
        Node original = new AbstractNode(new Children.Array());
        // as the outline does when the selection changes
        WeakReference<Node> dropped = new WeakReference<>(new ProxyNodeWithChildren(new Node[] {original}, false));
        for (int i = 0; i < 50 && dropped.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(dropped.get());
        Reference.reachabilityFence(original);
    }
}
