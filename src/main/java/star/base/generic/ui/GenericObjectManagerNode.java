package star.base.generic.ui;

import java.beans.IntrospectionException;

import star.base.generic.GenericObjectManager;
import star.base.neo.ui.ClientServerObjectManagerNode;

/**
 * The GenericObjectManagerNode customizes how an GenericObjectManager object is
 * represented within the user interface.
 */
public class GenericObjectManagerNode extends ClientServerObjectManagerNode {
    /**
     * Creates a new node for the given GenericObjectManager object.
     *
     * @param genericObjectManager The GenericObjectManager object that this node
     *                             represents.
     * @throws java.beans.IntrospectionException
     */
    public GenericObjectManagerNode(GenericObjectManager
                                            genericObjectManager)
            throws IntrospectionException {
        // All display behaviour comes from ClientServerObjectManagerNode. This constructor only
        // restricts the accepted object to a GenericObjectManager.
        super(genericObjectManager);
    }
}
