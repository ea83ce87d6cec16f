package star.vis;

import star.common.Part;

/**
 * Filters plot data-source selections using the same
 * Part filter as parts.
 *
 * @deprecated
 */
@Deprecated
public class PlotDataSourceFilter extends PartFilter
{

  @Override
  public boolean filterObject(Object candidate)
  {
    Class partClass = Part.class;
    // Only Part instances reach userFilter. Everything else is rejected.
    if (partClass.isInstance(candidate))
    {
      return userFilter(candidate);
    }
    return false;
  }
}
