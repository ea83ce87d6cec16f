/*
 * Holds a histogram's minimum and maximum binning values as one DoubleVector stored under the key
 * Range.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Range", hint = "Minimum and maximum binning values ")
public class HistogramRange extends ClientServerObject
{
  public enum HistogramRangeKey {
    Range
  }

  public HistogramRange(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Range", hint = "Minimum and maximum binning values")
  public DoubleVector getRange() {
    return (getDoubleVector(HistogramRangeKey.Range.name()));
  }

  /**
   * The vector is stored as given; nothing here checks that the minimum is below the maximum.
   */
  public void setRange(DoubleVector range) {
    set(HistogramRangeKey.Range.name(), range);
  }
}
