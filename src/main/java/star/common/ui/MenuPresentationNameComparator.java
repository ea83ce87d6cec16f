package star.common.ui;

import java.util.Comparator;

import star.common.PlotAxisVariable;
import star.common.PlotAxisVariableSetter;

/**
 * Orders axis variables and axis variable setters by the name they show in menus, ignoring case.
 */
public class MenuPresentationNameComparator implements Comparator<Object>
{
  @Override
  public int compare(Object o1, Object o2)
  {
    return String.CASE_INSENSITIVE_ORDER.compare(getName(o1), getName(o2));
  }

  private static String getName(Object o)
  {
    if (o instanceof PlotAxisVariable)
      return ((PlotAxisVariable) o).getMenuPresentationName();
    if (o instanceof PlotAxisVariableSetter)
      return ((PlotAxisVariableSetter) o).getMenuPresentationName();
    return String.valueOf(o);
  }
}
