/*
 * Tree node for a time-dependent XYZ tabular vector profile method that adds time-series options
 * to the tabular node. getMethod narrows the inherited method with a cast, and
 * getTimeSeriesOptions forwards to that method.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;

import star.common.TimeSeriesOptionsProvider;
import star.common.TimeXyzTabularVectorProfileMethod;

public class TimeXyzTabularVectorProfileMethodNode extends TabularProfileMethodNode implements TimeSeriesOptionsProvider
{
  public TimeXyzTabularVectorProfileMethodNode(TimeXyzTabularVectorProfileMethod method) throws IntrospectionException
  {
    super(method);
  }

  @Override
  protected TimeXyzTabularVectorProfileMethod getMethod()
  {
    return (TimeXyzTabularVectorProfileMethod)super.getMethod();
  }

  @Override
  public Collection getTimeSeriesOptions()
  {
    return getMethod().getTimeSeriesOptions();
  }
}
