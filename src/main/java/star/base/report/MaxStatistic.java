/*
 * Maximum statistic of a sample set, adding nothing to the cotemporal statistic base beyond bean
 * metadata.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Maximum", hint = "Maximum value of the Sample Set")
public final class MaxStatistic extends CotemporalStatistic {

  public MaxStatistic(ClientServerObjectKey key) {
    super(key);
  }
}
