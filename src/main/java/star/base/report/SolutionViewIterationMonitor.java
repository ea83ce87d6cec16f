package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A SolutionView Iteration Monitor is a solution view monitor that is not
 * time based, i.e. it tracks simulation iterations.
 */
@StarBean(
display="Solution View Iteration",
hint="Iteration Monitor",
visualId="GenericMonitorIcon")
public class SolutionViewIterationMonitor extends SolutionViewMonitor {
    public SolutionViewIterationMonitor(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Not time based: this monitor tracks iterations, not physical time.
     */
    @Override
    protected boolean isTimeBased() {
        return false;
    }
}
