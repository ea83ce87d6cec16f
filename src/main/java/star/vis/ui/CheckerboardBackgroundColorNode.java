/*
 * Gives a CheckerboardBackgroundColor a ClientServerObjectNode wrapper whose constructor only
 * forwards the object, so the superclass supplies all node behavior and any IntrospectionException
 * it raises passes through.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.CheckerboardBackgroundColor;

public class CheckerboardBackgroundColorNode extends ClientServerObjectNode
{
  public CheckerboardBackgroundColorNode(CheckerboardBackgroundColor checkerboardBackgroundColor) throws IntrospectionException
  {
    super(checkerboardBackgroundColor);
  }
}
