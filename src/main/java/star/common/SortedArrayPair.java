/*
 * Holds x,y points built from two parallel double arrays and sorted once by x, then by y, in the
 * constructor. Each series getter copies one coordinate into a new array, so both series share
 * that sorted order.
 */
package star.common;

import java.util.Arrays;
import java.util.Comparator;

public class SortedArrayPair {
  private DoublePair[] _array;

  public double[] getXSeries() {
    double[] x = new double[_array.length];
    for (int i = 0; i < _array.length; i++)
      x[i] = _array[i].getX();
    return x;
  }

  public double[] getYSeries() {
    double[] y = new double[_array.length];
    for (int i = 0; i < _array.length; i++)
      y[i] = _array[i].getY();
    return y;
  }

  /**
   * Pairs x[i] with y[i] for each index of x, so y must be at least as long as x and any extra y
   * values are dropped; e.g. x={2,1}, y={5,7} sorts to (1,7),(2,5).
   */
  public SortedArrayPair(double[] x, double[] y) {
    _array = new DoublePair[x.length];
    for(int i = 0; i < x.length; i++)
      _array[i] = new DoublePair(x[i], y[i]);
    Arrays.sort(_array, new DoublePairComparator());
  }

  // Private helper class
  private class DoublePair {
    private double _x, _y;

    public DoublePair(double x, double y) {
      _x = x;
      _y = y;
    }

    public double getX() {
      return _x;
    }

    public double getY() {
      return _y;
    }
  }

  // Private helper class
  private class DoublePairComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      DoublePair dp1 = (DoublePair) o1;
      DoublePair dp2 = (DoublePair) o2;
      if (dp1.getX() < dp2.getX()) 
        return -1;
      else if(dp1.getX() > dp2.getX())
        return 1;
      else if(dp1.getY() < dp2.getY())
        return -1;
      else if(dp1.getY() > dp2.getY())
        return 1;
      else return 0;
    }
  }
}
