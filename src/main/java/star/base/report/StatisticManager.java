/*
 * Manager that holds Statistic objects and reports Statistic.class as its managed type.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

public class StatisticManager extends ClientServerObjectManager<Statistic> {
    public StatisticManager(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return Statistic.class;
    }
}
