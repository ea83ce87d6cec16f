/*
 * Normalization mode that turns scaling off by always reporting a factor of 1.0; nothing is read
 * from the server.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean ( display = "Normalization Off", hint = "No monitor normalization" )
public class MonitorNormalizationOffType
  extends MonitorNormalizationType {

  public MonitorNormalizationOffType ( ClientServerObjectKey key ) {
    super(key);
  }

  @Override
  public double getNormalizationFactor() {
    return 1.0;
  }

}
