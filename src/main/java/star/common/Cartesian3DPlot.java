/*
 * Adds a drag-and-drop listener to the generalized plot for 3D Cartesian data, built on first
 * request and cleared when the plot disconnects.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.common.ui.GeneralizedPlotDnDListener;
import star.locale.annotation.StarBean;

/**
 * This class represents a Cartesian 3D Plot
 * 
 */
@StarBean(display = "Cartesian 3D Plot", hint = "A Cartesian 3D plot", visualId = "cartesian3DPlotIcon")
public class Cartesian3DPlot extends GeneralizedPlot
{
  private GeneralizedPlotDnDListener _dndListener;

  /** 
   * Constructs a Cartesian3DPlot
   * 
   * @param key The object key
   */
  public Cartesian3DPlot(ClientServerObjectKey key)
  {
    super(key);
  }

  public void disconnect()
  {
    _dndListener = null;
    super.disconnect();
  }

  protected GeneralizedPlotDnDListener getDnDListener()
  {
    // The field is null on first use or after disconnect, so a new listener bound to this plot is
    // built here.
    if(_dndListener==null)
    {
      _dndListener = new GeneralizedPlotDnDListener(this);
    }
    return _dndListener;
  }
}
