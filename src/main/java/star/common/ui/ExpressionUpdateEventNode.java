/*
 * Tree node for an expression update event; it inherits the update event node's behaviour and
 * overrides getDataFlavor with a flavor keyed to the ExpressionUpdateEvent class.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.beans.IntrospectionException;

import star.common.ExpressionUpdateEvent;

public class ExpressionUpdateEventNode extends UpdateEventNode
{
  public ExpressionUpdateEventNode(ExpressionUpdateEvent mEvent) throws IntrospectionException
  {
    super(mEvent);
  }

  public static final DataFlavor EXPRESSION_UPDATE_EVENT_FLAVOR = new DataFlavor(ExpressionUpdateEvent.class, "ExpressionUpdateEvent");

  protected DataFlavor getDataFlavor()
  {
    return EXPRESSION_UPDATE_EVENT_FLAVOR;
  }
}
