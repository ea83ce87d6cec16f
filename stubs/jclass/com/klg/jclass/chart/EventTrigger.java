/*
 * Stand-in for com.klg.jclass.chart.EventTrigger of the commercial chart library (not served):
 * binds a mouse action of a chart (its function, e.g. 1 zoom, 2 translate) to the modifier keys
 * that start it.
 */
package com.klg.jclass.chart;

import java.io.Serializable;

public class EventTrigger implements Serializable
{
  private final int modifiers;
  private final int function;

  public EventTrigger(int modifiers, int function)
  {
    this.modifiers = modifiers;
    this.function = function;
  }

  public int getModifiers()
  {
    return modifiers;
  }

  public int getFunction()
  {
    return function;
  }
}
