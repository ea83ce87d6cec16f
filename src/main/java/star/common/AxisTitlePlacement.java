/*
 * Abstract base for axis-title placement models: it keeps the owning AxisTitle for subclasses and
 * exposes one Placement key. The deprecated placement getter returns 0 and the setter stores
 * nothing.
 */
package star.common;

import star.common.graph.IModel;

/**
 *
 * Instances of this class represent axis title placement choices.
 */
public abstract class AxisTitlePlacement implements IModel
{
  public enum AxisTitlePlacementKeys
  {
    Placement
  }

  @Override
  public Object[] getKeys()
  {
    return AxisTitlePlacementKeys.values();
  }
  
  protected AxisTitle _parentTitle;

  public AxisTitlePlacement(AxisTitle parent)
  {
    _parentTitle = parent;
  }

  @Deprecated
  public int getPlacement()
  {
    return 0;
  }

  @Deprecated
  public void setPlacement(int placement)
  {
  }
}
