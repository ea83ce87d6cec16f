package star.common;

import star.base.neo.NeoException;

///////////////////////////////////////////////////////////////////////////////
//
//  Class:  Spline
//
//  This is an implementation of a natural or constrained cubic spline.
///////////////////////////////////////////////////////////////////////////////
public class Spline
{
  /////////////////////////////////////////////////////////////////////////////
  // Constructor with a natural spline

  public Spline(final double[] x, final double[] y)
  {
    // The arrays are stored by reference. Changing them after construction leaves the curvatures
    // stale.
    _x = x;
    _y = y;
    _curvature = new double[nPts()];
    // 1e30 is the sentinel for a natural end with zero second derivative. Any end derivative of
    // 1e30 or more is treated the same way.
    _deriv0 = 1.0e30;
    _derivn = 1.0e30;

    initialize();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Constructor

  public Spline(final double[] x, final double[] y, final double deriv0, final double derivn)
  {
    _x = x;
    _y = y;
    _curvature = new double[nPts()];
    _deriv0 = deriv0; // first deriv at point 0
    _derivn = derivn;  // first deriv at point n

    initialize();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Size of data set

  public int nPts()
  {
    return _x.length;
  }

  /////////////////////////////////////////////////////////////////////////////
  // Interpolate a value from the spline

  public double interp(double x)
  {
    // Find LO/HI index that brackets given X value for interpolation

    int lo = 0;  // using Java convention
    int hi = nPts() - 1;
    while (hi - lo > 1)
    {
      int k = (hi + lo) / 2;
      if (_x[k] > x)
        hi = k;
      else
        lo = k;
    }

    // Check for bad input

    double h = _x[hi] - _x[lo];
    // Catches repeated or non-ascending x. A single-point spline also ends here, because hi equals
    // lo.
    if (h <= 0)
      throw new NeoException("Bad xa input");

    // Interpolate

    double a = (_x[hi] - x) / h;
    double b = (x - _x[lo]) / h;
    // Example: x = {0, 1, 2}, y = {0, 1, 0} gives curvatures {0, -3, 0}. interp(0.5) = 0.5 +
    // 0.5·(-0.75)·(-3)/6 = 0.6875.
    double y = a * _y[lo] + b * _y[hi]
        + (a * (a * a - 1.0) * _curvature[lo] + b * (b * b - 1.0) * _curvature[hi]) * h * h / 6.0;

    return y;
  }

  /////////////////////////////////////////////////////////////////////////////
  // Calculate second derivative and validate data

  private void initialize()
  {
    if (_x.length != _y.length)
      throw new NeoException("Spline X and Y Data array sizes unequal");
    
    // Check for unique x values
    // Be conservative and throw if test fails
    for (int i = 1; i < nPts(); i++)
    {
      if (_x[i] == _x[i-1])
        throw new NeoException(
            "Spline X Data is not unique at x[" + i + "] = " + _x[i] + 
            ", x[" + (i-1) + "] = " + _x[i-1]);
    }

    calculateCurvature();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Internal routine to generate second derivatives

  private void calculateCurvature()
  {
    // Needs at least two points. Fewer points make the index n - 2 throw
    // ArrayIndexOutOfBoundsException.
    int n = nPts();
    double[] u = new double[n];

    // With a natural start, _curvature[0] and u[0] stay at their default 0.
    if (_deriv0 < 1.0e30)
    {
      // The lower boundary condition is "clamped"
      _curvature[0] = -0.5;
      u[0] = (3.0 / (_x[1] - _x[0])) * ((_y[1] - _y[0]) / (_x[1] - _x[0]) - _deriv0);
    }

    for (int i = 1; i < n - 1; i++)
    {
      // This is the decomposition loop of the tridiagonal algorithm.
      // The curvature and u are used for temporary storage of the decomposed factors.

      double sig = (_x[i] - _x[i - 1]) / (_x[i + 1] - _x[i - 1]);
      double p = sig * _curvature[i - 1] + 2.0;
      _curvature[i] = (sig - 1.0) / p;
      u[i] = (6.0 * ((_y[i + 1] - _y[i]) / (_x[i + 1] - _x[i])
                     - (_y[i] - _y[i - 1]) / (_x[i] - _x[i - 1])) / (_x[i + 1] - _x[i - 1])
              - sig * u[i - 1]) / p;
    }

    double qnm1 = 0.0;
    double unm1 = 0.0;

    if (_derivn < 1.0e30)
    {
      // The upper boundary condition is "clamped"
      qnm1 = 0.5;
      unm1 = (3.0 / (_x[n - 1] - _x[n - 2])) * (_derivn - (_y[n - 1] - _y[n - 2]) / (_x[n - 1] - _x[n - 2]));
    }

    // Solves the last row. With a natural end qnm1 and unm1 are 0, so the last curvature is 0.
    _curvature[n - 1] = (unm1 - qnm1 * u[n - 2]) / (qnm1 * _curvature[n - 2] + 1.0);

    for (int i = n - 2; i >= 0; i--)
    {
      // This is the back substitution loop of the tridiagonal algorithm

      _curvature[i] = _curvature[i] * _curvature[i + 1] + u[i];
    }
  }

  private double[] _x, _y, _curvature;
  private double _deriv0, _derivn;
}
