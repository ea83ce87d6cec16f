/*
 * Stand-in for com.klg.jclass.chart.JCCustomizerPage of the commercial chart library (not
 * served): a bean customizer panel; setObject keeps the customized object in target and builds
 * the page for it through init.
 */
package com.klg.jclass.chart;

import java.beans.Customizer;

import javax.swing.JPanel;

public class JCCustomizerPage extends JPanel implements Customizer
{
  protected Object target;

  @Override
  public void setObject(Object object)
  {
    target = object;
    init();
  }

  public Object getObject()
  {
    return target;
  }

  /** Builds the page for the target. */
  public void init()
  {
  }
}
