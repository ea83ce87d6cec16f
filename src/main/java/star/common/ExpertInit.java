package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * Base class for the settings of an expert solution initialization method.
 *
 */
public abstract class ExpertInit extends ClientServerObject {
    /**
     * displayNodeOnTree decides whether ExpertInitManager lists this object as its tree child.
     */
    public ExpertInit(final ClientServerObjectKey originKey) {
        super(originKey);
    }

    /**
     * Whether this initialization is shown as a node in the tree.
     *
     * @return true if the node is displayed
     */
    public abstract boolean displayNodeOnTree();
}
