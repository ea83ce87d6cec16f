package star.vis.ui;

import java.beans.IntrospectionException;

import star.vis.DfbiActor;

/**
 * <p>
 * An ActorNode that uses the DfbiActor as its key. (This class allows the popup
 * menu for a node to be different than that for ActorNode of base type)
 * </p>
 */
public class DfbiActorNode extends ActorNode {
    /**
     * Passes the actor straight to ActorNode and adds no behaviour; only the type differs.
     */
    public DfbiActorNode(DfbiActor actor) throws IntrospectionException {
        super(actor);
    }
}
