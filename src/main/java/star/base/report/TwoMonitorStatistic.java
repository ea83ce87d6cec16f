package star.base.report;

import star.base.neo.ClientServerObjectKey;

/**
 * Base class for two-monitor statistical reports (for example, a covariance report
 * calculated from two different monitors).
 */
public abstract class TwoMonitorStatistic extends StatisticBase
{
    /**
     * Only the key is passed on. Subclasses supply the statistic.
     */
    public TwoMonitorStatistic(final ClientServerObjectKey key)
    {
        super(key);
    }

}
