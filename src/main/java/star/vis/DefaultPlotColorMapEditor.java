package star.vis;

import star.coremodule.services.PlotSettings;

/**
 * An extension of the ColorMap dialog editor,
 * for use with color maps in plot objects
 */
public class DefaultPlotColorMapEditor extends DefaultColorMapEditor
{

  /**
   * Returns the index of the default color map
   *
   * Index is the order number in the color map list.
   *
   * @return the index of the default color map
   */
  @Override
  protected int getDefaultColorMapIndex()
  {
    // The initial color map comes from the plot settings default instead of the base editor's
    // default.
    return PlotSettings.getDefault().getDefaultColorMap();
  }
}
