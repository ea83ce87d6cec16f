/*
 * Holds a histogram read from a property tree and answers how many points fall below or above a
 * value. Boundaries and counts live in two parallel vectors, and the counting methods walk the
 * boundaries to find a cut index, then sum counts on one side. set must run before any query,
 * because both vectors start null.
 */
package star.common;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;

public class Histogram {
  private DoubleVector _intervals = null;
  private IntVector _buckets = null;
  private double _minVal;
  private double _maxVal;

  /**
   * Reads the sub-property named by key and replaces all four fields from it.
   */
  public void set(String key, NeoProperty property) {
    NeoProperty subprops = property.getNeoProperty(key);
    this._intervals = subprops.getDoubleVector("Intervals");
    this._buckets = subprops.getIntVector("Buckets");
    this._minVal = subprops.getDouble("MinVal");
    this._maxVal = subprops.getDouble("MaxVal");
  }

  public double getMinimumValue() {
    return this._minVal;
  }

  public double getMaximumValue() {
    return this._maxVal;
  }

  public int getNumPointsBelow(double value) {
    // first interval boundary at or above the value
    int interval = -1;

    for(int i = 0; i < this._intervals.size(); ++i) {
      if (this._intervals.getComponent(i) >= value) {
        interval = i;
        break;
      }
    }

    int numPoints = 0;

    // Sums buckets 0 through the found index inclusive. For example, with boundaries [0, 10, 20]
    // and a value of 5, the index is 1 and buckets 0 and 1 are added.
    for(int i = interval; i >= 0; --i) {
      numPoints += this._buckets.getComponent(i);
    }

    return numPoints;
  }

  public int getNumPointsAbove(double value) {
    // last interval boundary at or below the value
    int interval = this._buckets.size();

    for(int i = this._intervals.size() - 1; i >= 0; --i) {
      if (this._intervals.getComponent(i) <= value) {
        interval = i;
        break;
      }
    }

    int numPoints = 0;

    // Sums the buckets after the found index. For example, with boundaries [0, 10, 20] and a value
    // of 15, the index is 1 and buckets from 2 onward are added.
    for(int i = interval + 1; i < this._buckets.size(); ++i) {
      numPoints += this._buckets.getComponent(i);
    }

    return numPoints;
  }
}
