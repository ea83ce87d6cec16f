package star.common.graph;

import java.util.Collection;

/**
 * An owner of the data sets of a plot.
 */
public interface DataSetManageable
{
  public void addDataSet(DataSet ds);

  public Collection<DataSet> getDataSets();

  public Collection<DataSet> getExternalDataSets();
}
