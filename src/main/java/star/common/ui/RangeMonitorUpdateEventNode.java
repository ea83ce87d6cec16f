/*
 * Node for a RangeMonitorUpdateEvent that adds only one thing to MonitorUpdateEventNode: it
 * reports that copy and paste are allowed.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.RangeMonitorUpdateEvent;

public class RangeMonitorUpdateEventNode extends MonitorUpdateEventNode {

  public RangeMonitorUpdateEventNode(RangeMonitorUpdateEvent mEvent) throws IntrospectionException {
    super(mEvent);
  }

  public boolean canPaste() {
    return true;
  }

  public boolean canCopy() {
    return true;
  }
}
