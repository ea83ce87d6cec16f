package star.common;

import star.base.neo.DoubleVector;
import star.base.neo.NeoSubject;

/**
 * Interface that indicates that a class can be plotted on a two dimensional graph with an x
 * axis and a y axis.
 *
 */
public interface PlotObject
{
  public DoubleVector getRange();

  /**
   * Returns the vector of x values for this plot object
   */
  public DoubleVector getXData();

  /**
   * Returns the vector of y values for this plot object
   */
  public DoubleVector getYData();

  /**
   * Returns the name of the x axis
   */
  public String getXAxisName();

  /**
   * Returns the name of the y axis
   */
  public String getYAxisName();

  /**
   * ClientServerObjects that implements this interface should call
   * {@link NeoSubject#notifyObservers()} whenever the data changes
   */
  public NeoSubject getDataChangedObservable();
}
