/*
 * Stand-in for com.klg.jclass.chart.JCChartLabel of the commercial chart library (not served): a
 * text label placed on a chart.
 */
package com.klg.jclass.chart;

import javax.swing.JLabel;

public class JCChartLabel extends JLabel
{
  public JCChartLabel()
  {
  }

  public JCChartLabel(String text)
  {
    super(text);
  }
}
