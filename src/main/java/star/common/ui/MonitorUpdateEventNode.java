/*
 * Tree node for a MonitorUpdateEvent; it only passes the event on to UpdateEventNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.MonitorUpdateEvent;

/**
 * <p>A MonitorUpdateEventNode.</p>
 *
 * @see star.common.MonitorUpdateEvent
 *
 */
public class MonitorUpdateEventNode extends UpdateEventNode {

  public MonitorUpdateEventNode(MonitorUpdateEvent mEvent)
    throws IntrospectionException {
    super(mEvent);
  }
}
