/*
 * Tree node wrapping a MaxStatistic; the object is passed as both superclass constructor arguments
 * and cast back by getMaxStatistic.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.base.report.MaxStatistic;

public class MaxStatisticNode extends ClientServerObjectNode
{
  public MaxStatisticNode(MaxStatistic maxStatistic)
    throws IntrospectionException
  {
    super(maxStatistic, maxStatistic);
  }

  public MaxStatistic getMaxStatistic() {
    return (MaxStatistic)getObject();
  }
}
