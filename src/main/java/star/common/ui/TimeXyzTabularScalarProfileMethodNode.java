/*
 * Tree node for a time-dependent XYZ tabular scalar profile method that adds time-series options
 * to the tabular node. getMethod narrows the inherited method with a cast, and
 * getTimeSeriesOptions forwards to that method.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;

import star.common.TimeSeriesOptionsProvider;
import star.common.TimeXyzTabularScalarProfileMethod;

public class TimeXyzTabularScalarProfileMethodNode extends TabularProfileMethodNode implements TimeSeriesOptionsProvider
{
  public TimeXyzTabularScalarProfileMethodNode(TimeXyzTabularScalarProfileMethod method) throws IntrospectionException
  {
    super(method);
  }

  @Override
  protected TimeXyzTabularScalarProfileMethod getMethod()
  {
    return (TimeXyzTabularScalarProfileMethod)super.getMethod();
  }

  @Override
  public Collection getTimeSeriesOptions()
  {
    return getMethod().getTimeSeriesOptions();
  }
}
