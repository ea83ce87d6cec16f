package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A SolutionView Physical Time Monitor is a solution view monitor that is
 * time based, i.e. it tracks simulation physical time.
 */
@StarBean(
display="Solution View Physical Time",
hint="Physical Time Monitor",
visualId="GenericMonitorIcon")
public class SolutionViewPhysicalTimeMonitor extends SolutionViewMonitor {
    public SolutionViewPhysicalTimeMonitor(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Time based: this monitor tracks simulation physical time, not iterations.
     */
    @Override
    protected boolean isTimeBased() {
        return true;
    }
}
