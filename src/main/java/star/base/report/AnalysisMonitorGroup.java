/*
 * Manager of AnalysisMonitor objects with a filter model; getManagedType reports AnalysisMonitor,
 * matching the type parameter.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ManagerWithFilterModel;

/**
 * Class that holds a group of monitors
 */
public class AnalysisMonitorGroup extends ManagerWithFilterModel<AnalysisMonitor> {
    public AnalysisMonitorGroup(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return AnalysisMonitor.class;
    }
}
