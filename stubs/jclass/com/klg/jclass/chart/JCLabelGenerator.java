/*
 * Stand-in for com.klg.jclass.chart.JCLabelGenerator of the commercial chart library (not
 * served): makes the label of an axis value.
 */
package com.klg.jclass.chart;

public interface JCLabelGenerator
{
  Object makeLabel(double value, int precision);
}
