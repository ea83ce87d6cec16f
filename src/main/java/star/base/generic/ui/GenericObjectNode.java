package star.base.generic.ui;

import java.beans.IntrospectionException;

import star.base.generic.GenericObject;
import star.base.neo.ui.NamedObjectNode;

/**
 * This class customizes how a GenericObject object is represented within the
 * user interface.
 */
public class GenericObjectNode extends NamedObjectNode {
    /**
     * Creates a new node for the given GenericObject object.
     *
     * @param genericObject The GenericObject object that this node represents.
     * @throws java.beans.IntrospectionException
     */
    public GenericObjectNode(GenericObject genericObject)
            throws IntrospectionException {
        // Display and actions all come from NamedObjectNode. Unlike SimDriverWorkflowNode, the
        // object is passed to it only once.
        super(genericObject);
    }
}
