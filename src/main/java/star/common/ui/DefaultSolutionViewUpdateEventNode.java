/*
 * Tree node for a default solution view update event; it passes the event to its base node class.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.DefaultSolutionViewUpdateEvent;

public class DefaultSolutionViewUpdateEventNode extends SolutionViewUpdateEventNode {

    public DefaultSolutionViewUpdateEventNode(DefaultSolutionViewUpdateEvent mEvent) throws IntrospectionException {
        super(mEvent);
    }
}
