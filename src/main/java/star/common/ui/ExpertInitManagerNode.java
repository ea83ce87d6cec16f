package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.ExpertInitManager;

/**
 * This node is a wrapper around the expert initialization manager that will
 * provide a GUI in the properties and appends an object messaging 
 * capability to the object.
 */
public class ExpertInitManagerNode extends ClientServerObjectNode {

    /**
     * Constructs a new ExpertInitManagerNode
     * @param eiManager underlying expert initialization manager
     */
    public ExpertInitManagerNode(ExpertInitManager eiManager)
            throws IntrospectionException {
        super(eiManager, eiManager);
        // Both the name and the display name come from the manager's presentation name.
        setName(eiManager.getPresentationName());
        setDisplayName(eiManager.getPresentationName());
    }

    public boolean autoExpand() {
        // The node opens automatically in the tree.
        return true;
    }

}
