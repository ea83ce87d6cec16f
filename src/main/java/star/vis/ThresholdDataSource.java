/*
 * Derived data source for thresholds that reports point data, and points only, exactly when its
 * output dimension is 0.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class ThresholdDataSource extends DerivedDataSource
{
  public ThresholdDataSource(ClientServerObjectKey key)
  {
    super(key);
  }

  public boolean hasPointData()
  {
      return getOutputDimension() == 0;
  }
  
  public boolean onlyPoints()
  {
      return getOutputDimension() == 0;
  }

}
