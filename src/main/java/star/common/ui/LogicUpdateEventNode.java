/*
 * Update-event node for logic update events that, unlike its parent type, always allows copy and
 * paste.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.LogicUpdateEvent;

public class LogicUpdateEventNode extends UpdateEventNode
{
  public LogicUpdateEventNode(LogicUpdateEvent mEvent) throws IntrospectionException
  {
    super(mEvent);
  }

  @Override
  public boolean canPaste()
  {
    return true;
  }

  @Override
  public boolean canCopy()
  {
    return true;
  }
}
