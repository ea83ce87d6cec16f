/*
 * Holds two-monitor statistic objects. The generic type and getManagedType both name
 * TwoMonitorStatistic as the managed class, and all other behaviour comes from the generic
 * manager.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

public class TwoMonitorStatisticManager extends ClientServerObjectManager<TwoMonitorStatistic>
{
    public TwoMonitorStatisticManager(final ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return TwoMonitorStatistic.class;
    }
}
