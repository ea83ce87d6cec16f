/*
 * Declares getters for the x-axis and y-axis names of a plot.
 */
package star.common;

public interface StarPlotSource 
{
  public String getXAxisName();
  
  public String getYAxisName();
  
}
