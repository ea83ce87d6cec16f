/*
 * Orders legend entries. Two data sets are compared by series name using NumericNameComparator's
 * comparison, and any other pair is passed to the parent unchanged.
 */
package star.common.graph.ui;

import star.base.neo.NumericNameComparator;
import star.common.graph.DataSet;

/**
 * Compares data sets by their series names; other objects are
 * compared directly.
 *
 */
class DataSetLegendNameComparator extends NumericNameComparator
{
  @Override
  public int compare(Object o1, Object o2)
  {
    // A null on either side throws at once and never reaches the parent comparison.
    if (o1 == null || o2 == null)
    {
      throw new IllegalArgumentException("At least one object in comparison is null");
    }

    int comparison;
    if ((o1 instanceof DataSet)
        &&  (o2 instanceof DataSet))
    {
      String legendName1 = ((DataSet)o1).getSeriesName();
      String legendName2 = ((DataSet)o2).getSeriesName();
      
      comparison = super.compare(legendName1, legendName2);
    }
    else
    {
      comparison = super.compare(o1, o2);
    }

    return comparison;
  }
}
