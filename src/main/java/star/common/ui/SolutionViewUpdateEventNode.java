package star.common.ui;

import java.beans.IntrospectionException;

import star.common.SolutionViewUpdateEvent;

public class SolutionViewUpdateEventNode extends UpdateEventNode {

    /**
     * Constructs a node for solution view updates
     * @param event The event for generating the updates.
     * @throws IntrospectionException from the node constructor
     */
    public SolutionViewUpdateEventNode (SolutionViewUpdateEvent event) throws IntrospectionException {
        // All behaviour comes from UpdateEventNode. This only narrows the event type.
        super(event);
    }

}
