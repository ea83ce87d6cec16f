/*
 * Automatic normalization mode: the factor and the number of iterations or time steps used to
 * compute it are stored as server properties, and the factor is shown read-only in the property
 * sheet though a setter also exists.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Automatic Normalization",
hint = "Monitor automatically normalizes")
public class MonitorNormalizationAutoType
  extends MonitorNormalizationType {

  public MonitorNormalizationAutoType ( ClientServerObjectKey key ) {
    super(key);
  }

  @Override
  @StarBeanProperty(display = "Normalization Factor", hint = "Normalization factor computed from the monitor data", readOnly = true)
  public double getNormalizationFactor() {
    return getDouble("NormalizationFactor");
  }

  @StarBeanProperty(display = "Normalization Number", hint = "Number of iterations or time steps used to compute the normalization factor")
  public int getNormalizationIndex() {
    return getInt("NormalizationIndex");
  }

  public void setNormalizationFactor(double factor ) {
    set("NormalizationFactor", factor);
  }

  public void setNormalizationIndex(int index) {
    set("NormalizationIndex", index);
  }

}
