/*
 * Stand-in for com.klg.jclass.chart.JCChartStyle of the commercial chart library (not served):
 * the line, symbol and fill style a series is drawn with.
 */
package com.klg.jclass.chart;

import java.io.Serializable;

public class JCChartStyle implements Serializable
{
  private JCLineStyle lineStyle = new JCLineStyle();
  private JCSymbolStyle symbolStyle = new JCSymbolStyle();
  private JCFillStyle fillStyle = new JCFillStyle();

  public JCLineStyle getLineStyle()
  {
    return lineStyle;
  }

  public void setLineStyle(JCLineStyle lineStyle)
  {
    this.lineStyle = lineStyle;
  }

  public JCSymbolStyle getSymbolStyle()
  {
    return symbolStyle;
  }

  public void setSymbolStyle(JCSymbolStyle symbolStyle)
  {
    this.symbolStyle = symbolStyle;
  }

  public JCFillStyle getFillStyle()
  {
    return fillStyle;
  }

  public void setFillStyle(JCFillStyle fillStyle)
  {
    this.fillStyle = fillStyle;
  }
}
