/*
 * Tree node for a delta monitor update event whose overrides report that it can be both copied and
 * pasted.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.DeltaMonitorUpdateEvent;

public class DeltaMonitorUpdateEventNode extends MonitorUpdateEventNode {

    public DeltaMonitorUpdateEventNode(DeltaMonitorUpdateEvent mEvent) throws IntrospectionException {
        super(mEvent);
    }

    @Override
    public boolean canPaste() {
        return true;
    }

    @Override
    public boolean canCopy() {
        return true;
    }
}
