/*
 * Reads table columns out of one NeoProperty: its "DataSets" vector lists the column tags in
 * order, and each tag keys a DoubleVector of that column's values in the same property, so every
 * lookup goes tag first, then values.
 */
package star.common;

import java.util.Iterator;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;

/*
 * Wrapper class to make accessing Table object data easier
 */
public class TableData
{

    private NeoProperty _props;

    public TableData(NeoProperty props)
    {
      _props = props;
    }

    public Vector getDataSets()
    {
      return _props.getVector("DataSets");
    }

    public int getNumSeries()
    {
      return getDataSets().size();
    }

    public double[] getSeries(int col)
    {
      // The position col indexes the DataSets list, so it must lie in 0 to getNumSeries()-1 or
      // Vector.get throws.
      String tag = (String) getDataSets().get(col);

      DoubleVector v = _props.getDoubleVector(tag);
      if (v!=null) return v.toDoubleArray();
      return null;
    }

    public double[] getSeries(String tag)
    {
      DoubleVector v = _props.getDoubleVector(tag);
      if (v!=null) return v.toDoubleArray();
      return null;
    }

    public DoubleVector getSeriesObject(int col)
    {
      String tag = (String) getDataSets().get(col);
      return _props.getDoubleVector(tag);
    }

    public DoubleVector getSeriesObject(String tag)
    {
        return _props.getDoubleVector(tag);
    }

    /**
     * Scans every listed tag and keeps the longest array, skipping tags with no DoubleVector, so
     * an empty list or unresolved tags give 0; series of lengths 3 and 5 give 5.
     */
    public int getLength()
    {
      int maxl = 0;

      Iterator it = getDataSets().iterator();
      while (it.hasNext())
      {
        String s = (String) it.next();
        double[] series = getSeries(s);
        if (series!=null)
          if (series.length > maxl) maxl = series.length;
      }
      return maxl;
    }
    
}
