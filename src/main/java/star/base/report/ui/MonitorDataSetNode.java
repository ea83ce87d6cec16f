/*
 * Tree node for a monitor data set that adds nothing to the XY data set node beyond accepting only
 * a MonitorDataSet.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.MonitorDataSet;
import star.common.ui.XYDataSetNode;

public class MonitorDataSetNode extends XYDataSetNode
{
  public MonitorDataSetNode(MonitorDataSet bean)
    throws IntrospectionException
  {
    super(bean);
  }
}
