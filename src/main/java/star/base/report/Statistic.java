/*
 * Abstract statistic type, and the element type that StatisticManager manages.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;

public abstract class Statistic extends StatisticBase {
    public Statistic(ClientServerObjectKey key) {
        super(key);
    }
}
