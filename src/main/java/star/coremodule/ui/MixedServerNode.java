package star.coremodule.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;

import star.coremodule.BaseBeanNode;
import star.coremodule.MixedServer;

/**
 * Interface to {@link MixedServer} as an explorer node.
 */
public class MixedServerNode
        extends BaseBeanNode<MixedServer> {

    /**
     * Constructor.
     */
    public MixedServerNode()
            throws IntrospectionException {
        // Each node wraps its own new MixedServer with a fresh AllMixedServerChildren.
        super(new MixedServer(),
                new AllMixedServerChildren());
    }

    /**
     * Adds a new child node to this mixed server.
     *
     * @param node node to be added.
     */
    public void addNode(Node node) {
        // Appends the node after the existing children.
        getChildren().add(new Node[] { node });
    }

    @Override
    public Image getIcon(int type) {
        // The same icon is used for every type and for the opened state.
        return ImageUtilities.loadImage("star/coremodule/icons/ServersIcon.png");
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public boolean canCopy() {
        // The node can be neither copied nor destroyed through node actions.
        return false;
    }

    @Override
    public boolean canDestroy() {
        return false;
    }

}
