/*
 * Manual normalization mode: the factor is read from and written to the same stored property and
 * stays editable in the property sheet.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Manual Normalization",
hint = "Monitor manually normalizes")
public class MonitorNormalizationManualType
  extends MonitorNormalizationType {

  public MonitorNormalizationManualType(ClientServerObjectKey key ) {
    super(key);
  }

  @Override
  @StarBeanProperty(display = "Normalization Factor", hint = "Normalization factor evaluated from samples")
  public double getNormalizationFactor() {
    return getDouble("NormalizationFactor");
  }

  public void setNormalizationFactor( double factor ) {
    set("NormalizationFactor", factor);
  }

}
