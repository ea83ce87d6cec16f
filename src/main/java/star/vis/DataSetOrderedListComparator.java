/*
 * Orders data sets by their position in a list given to setOrder, which copies it. When that list
 * is empty, or when neither object is in it, the numeric-name order of NumericNameComparator is
 * used instead.
 */
package star.vis;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.NumericNameComparator;
import star.common.graph.DataSet;

class DataSetOrderedListComparator extends NumericNameComparator
{
  ArrayList<DataSet> _orderedDataSetList = new ArrayList<>();

  public void setOrder(List<DataSet> setList)
  {
    _orderedDataSetList.clear();

    if(setList != null)
    {
      for(DataSet set : setList)
      {
        _orderedDataSetList.add(set);
      }
    }
  }
  @Override
  public int compare(Object o1, Object o2)
  {
    if(o1 == null || o2 == null)
    {
      throw new IllegalArgumentException("At least one object in comparison is null");
    }
    if(_orderedDataSetList.isEmpty())
    {
      return super.compare(o1, o2);
    }
    else
    {
      int o1Index = _orderedDataSetList.indexOf(o1);
      int o2Index = _orderedDataSetList.indexOf(o2);
      if(o1Index == -1 && o2Index == -1)
      {
        return super.compare(o1, o2);
      }
      if(o1Index == -1)
      {
        o1Index = _orderedDataSetList.size(); // put unordered objects last
      }
      if(o2Index == -1)
      {
        o2Index = _orderedDataSetList.size();
      }
      // Unlisted objects take index size, so they sort last. Example with order [B, A]: compare(B,
      // A) is 0 - 1 = -1, and compare(A, X) with X unlisted is 1 - 2 = -1.
      return o1Index - o2Index;
    }
  }
}
