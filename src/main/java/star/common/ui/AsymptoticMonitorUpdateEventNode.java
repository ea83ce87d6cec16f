/*
 * Monitor update event node for asymptotic events that reports it can be copied and pasted to;
 * everything else comes from MonitorUpdateEventNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.AsymptoticMonitorUpdateEvent;

public class AsymptoticMonitorUpdateEventNode extends MonitorUpdateEventNode {
  public AsymptoticMonitorUpdateEventNode(AsymptoticMonitorUpdateEvent mEvent) throws IntrospectionException {
    super(mEvent);
  }

  public boolean canPaste() {
    return true;
  }

  public boolean canCopy() {
    return true;
  }
}
