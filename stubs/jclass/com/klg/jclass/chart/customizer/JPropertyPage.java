/*
 * Stand-in for com.klg.jclass.chart.customizer.JPropertyPage of the commercial chart library (not
 * served): one page of a chart customizer. init builds the page; setObject hands it the object it
 * edits; propertyChanged tells it that a property of that object changed.
 */
package com.klg.jclass.chart.customizer;

import javax.swing.JPanel;

public class JPropertyPage extends JPanel
{
  private Object object;

  /** Builds the page's components. */
  public void init()
  {
  }

  public void setObject(Object object)
  {
    this.object = object;
  }

  public Object getObject()
  {
    return object;
  }

  public void propertyChanged(Object source, Object value)
  {
  }
}
