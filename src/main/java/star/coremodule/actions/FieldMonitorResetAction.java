/*
 * Clears recorded data on field monitors: every FieldMonitor returned by the lookup has resetData
 * called on it in turn, and an empty lookup changes nothing.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.base.report.FieldMonitor;
import star.locale.annotation.StarAction;

@StarAction(display = "Reset Monitor Data")
public class FieldMonitorResetAction extends ActiveSimulationAction
{
    public void performAction() {
        Collection<FieldMonitor> fieldMonitors = lookupObjects(FieldMonitor.class);
        Iterator<FieldMonitor> iterator = fieldMonitors.iterator();
        while ( iterator.hasNext() ) {
            FieldMonitor fm = iterator.next();
            fm.resetData();
        }
    }
}
