/*
 * Presents a PendingCreate object through the generic StarBeanNode bean view and adds no behaviour
 * of its own.
 */
package star.base.neo.ui;

import java.beans.IntrospectionException;

import star.base.neo.PendingCreate;
import star.coremodule.StarBeanNode;

public class PendingCreateNode extends StarBeanNode {
    public PendingCreateNode(PendingCreate pendingCreate) throws IntrospectionException {
        super(pendingCreate);
    }
}
