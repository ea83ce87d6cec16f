/*
 * Tree node for a time-history field function that builds on the signal field function node,
 * adding a typed accessor and passing on the superclass's children keys.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Vector;

import star.common.TimeHistoryFieldFunction;

public class TimeHistoryFieldFunctionNode extends SignalFieldFunctionNode
{
  public static final int NO_FILTER = 0;

  public TimeHistoryFieldFunctionNode(TimeHistoryFieldFunction fieldFunction) throws IntrospectionException
  {
    super(fieldFunction);
  }

  protected TimeHistoryFieldFunction getTimeHistoryFieldFunction()
  {
    return (TimeHistoryFieldFunction)getFieldFunction();
  }

  @Override
  protected Collection getChildrenKeys()
  {
    // Relies on the superclass returning a Vector; any other collection type makes this cast
    // throw.
    Vector keys = (Vector)super.getChildrenKeys();

    return keys;
  }
}
