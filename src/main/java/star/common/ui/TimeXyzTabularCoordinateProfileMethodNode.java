/*
 * Tree node for a time-dependent XYZ tabular coordinate profile method that adds time-series
 * options to the tabular node. getMethod narrows the inherited method with a cast, and
 * getTimeSeriesOptions forwards to that method.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;

import star.common.TimeSeriesOptionsProvider;
import star.common.TimeXyzTabularCoordinateProfileMethod;

public class TimeXyzTabularCoordinateProfileMethodNode extends TabularProfileMethodNode implements TimeSeriesOptionsProvider
{
  public TimeXyzTabularCoordinateProfileMethodNode(TimeXyzTabularCoordinateProfileMethod method) throws IntrospectionException
  {
    super(method);
  }

  @Override
  protected TimeXyzTabularCoordinateProfileMethod getMethod()
  {
    return (TimeXyzTabularCoordinateProfileMethod)super.getMethod();
  }

  @Override
  public Collection getTimeSeriesOptions()
  {
    return getMethod().getTimeSeriesOptions();
  }
}
