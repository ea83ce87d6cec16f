/*
 * Tree node for a MonitorIterationStoppingCriterionType; all of its behaviour comes from
 * ClientServerObjectNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.MonitorIterationStoppingCriterionType;

public class MonitorIterationStoppingCriterionTypeNode
    extends ClientServerObjectNode
{
  public MonitorIterationStoppingCriterionTypeNode(MonitorIterationStoppingCriterionType
      aType) throws IntrospectionException
  {
    super(aType);
  }
}
