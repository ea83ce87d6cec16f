/*
 * Adds a drag-and-drop listener to the generalized plot, built on first request and cleared on
 * disconnect, and reports that table data is not filtered.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.common.ui.GeneralizedPlotDnDListener;
import star.locale.annotation.StarBean;

/**
 * This class represents a Cartesian 2D XY Plot.
 * 
 */
@StarBean(display = "XY Plot", hint = "A Cartesian 2D plot", visualId = "cartesian2DPlotIcon")
public class Cartesian2DPlot extends GeneralizedPlot
{
  private GeneralizedPlotDnDListener _dndListener;

  /** 
   * Constructs a Cartesian2DPlot
   * 
   * @param key The object key
   */
  public Cartesian2DPlot(ClientServerObjectKey key)
  {
    super(key);
  }

  
  public void disconnect()
  {
    // Clearing the field before the parent disconnects means a later getDnDListener call builds a
    // fresh listener bound to this plot.
    _dndListener = null;
    super.disconnect();
  }

  protected GeneralizedPlotDnDListener getDnDListener()
  {
    if(_dndListener==null)
    {
      _dndListener = new GeneralizedPlotDnDListener(this);
    }
    return _dndListener;
  }

  public boolean filterTableData()
  {
    return false;
  }

}
