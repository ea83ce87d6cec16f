/*
 * Explorer node for a DrawDataManager that passes the manager straight to the generic manager-node
 * superclass.
 */
package star.common.graph.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.graph.DrawDataManager;

public class DrawDataManagerNode extends ClientServerObjectManagerNode {

    public DrawDataManagerNode(final DrawDataManager childManager) throws IntrospectionException {

        super(childManager);
        
    }

}
