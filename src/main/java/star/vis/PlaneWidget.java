package star.vis;

import java.util.Observer;
import java.util.Vector;

import star.common.DataSource;

/**
 * Representation for an object that displays a plane widget in a 3D-View.
 */
public interface PlaneWidget
{

  /**
   * Updates the plane's bounds with new min and max values.
   * @param min The new minimum bounds.
   * @param max The new maximum bounds.
   */
  void update(double[] min, double[] max);

  /**
   * Show the plane widget for the specified data sources.
   * @param dataSources   The data sources to render the plane in.
   * @param observer      The observer to notify after the plane has been updated.
   * @param staticSources Whether the plane should be exclusively shown in static
   *                           sources or not.
   */
  void show(Vector<DataSource> dataSources, Observer observer, boolean staticSources);


  /**
   * Hides the plane widget.
   * @param observer The observer to notify.
   */
  void hide(Observer observer);
}
