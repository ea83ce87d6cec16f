/*
 * A file table that also stores a series name and loads x and y arrays for TestDataSet.
 */
package star.common;

import java.io.File;

import star.base.neo.ClientServerObjectKey;

/**
 * <p>
 * Class: TestDataSetTable</p>
 * <p>
 * Represents an property table file.</p>
 */
public class TestDataSetTable extends FileTable
{

  public TestDataSetTable(ClientServerObjectKey key)
  {
    super(key);
  }

  public String getSeriesName()
  {
    return getString("SeriesName");
  }

  public void setSeriesName(String seriesName)
  {
    set("SeriesName", seriesName);
  }

  @Override
  public void loadPlt(File file)
  {
    // Uses the stored series name, so setSeriesName must be called before this for the name to
    // take effect.
    loadPlt(file, getSeriesName());
  }

  public void setXYData(double[] x, double[] y) throws Exception
  {
    loadXYData(x, y);
  }
}
