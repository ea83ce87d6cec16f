/*
 * Minimum statistic of a sample set, adding nothing to the cotemporal statistic base beyond bean
 * metadata.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Minimum", hint = "Minimum value of the Sample Set")
public final class MinStatistic extends CotemporalStatistic {

  public MinStatistic(ClientServerObjectKey key) {
    super(key);
  }
}
