/*
 * Tree node wrapping a MinStatistic; the object is passed as both superclass constructor arguments
 * and cast back by getMinStatistic.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.base.report.MinStatistic;

public class MinStatisticNode extends ClientServerObjectNode
{
  public MinStatisticNode(MinStatistic minStatistic)
    throws IntrospectionException
  {
    super(minStatistic, minStatistic);
  }

  public MinStatistic getMinStatistic() {
    return (MinStatistic)getObject();
  }
}
