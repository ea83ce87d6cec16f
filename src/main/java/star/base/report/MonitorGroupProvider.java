package star.base.report;

/**
 * Implemented by objects that expose a MonitorGroup.
 */
public interface MonitorGroupProvider {
    
    /**
     * @return the monitor group
     */
    MonitorGroup getMonitorGroup();
}
