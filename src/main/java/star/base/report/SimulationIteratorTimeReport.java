/*
 * Abstract time report whose subclasses must say whether they are time based; it answers false
 * when asked whether multiple instances are allowed.
 */
package star.base.report;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.common.TimeReport;
import star.locale.annotation.StarBean;

@StarBean(display = "Report", hint = "A Simulation Iterator Time Report.")
public abstract class SimulationIteratorTimeReport extends TimeReport {
    public SimulationIteratorTimeReport(ClientServerObjectKey key) {
        super(key);
    }

    public abstract boolean getIsTimeBased();

    @Override @Internal
    public boolean allowsMultipleInstances() {
        return false;
    }
}
