/*
 * Holds one integer setting, the rebalance period, stored on the server object under the
 * "RebalancePeriod" key and shown as a bean property. The object also reports that its journal
 * symbol is written inline.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Load balancing options", hint = "Control for load-weighted partitioning")
public class LoadBalancingOptions extends ClientServerObject {

    public LoadBalancingOptions(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The setter and getter share this literal key, so both must change together.
     */
    public void setRebalancePeriod(int period) {
        set("RebalancePeriod", period);
    }

    @StarBeanProperty(display = "Rebalance Frequency", hint = "Rebalance Frequency in iterations or timesteps")
    public int getRebalancePeriod() {
        return getInt("RebalancePeriod");
    }

    @Override
    public boolean inlineJournalSymbol() {
        return true;
    }

}
