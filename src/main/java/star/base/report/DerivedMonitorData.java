package star.base.report;

import star.base.neo.NeoProperty;

public class DerivedMonitorData extends MonitorData
{
  public double _error;

  {
    _error = 0;
  }

  public DerivedMonitorData(NeoProperty props)
  {
    super(props);
    // The instance initializer has already set the error to zero; this replaces it with the
    // "Error" value from the properties.
    setError(props.getDouble("Error"));
  }

  /**
   * Set the error.
   *
   * @param error the error estimate
   */
  public void setError(double error)
  {
    this._error = error;
  }

  /**
   * Get the error estimate.
   *
   * @return the error at this iteration
   */
  public double getError()
  {
    return _error;
  }
}
