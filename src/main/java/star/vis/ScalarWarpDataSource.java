/*
 * Derived data source whose hasPointData always returns true.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class ScalarWarpDataSource extends DerivedDataSource
{

  public ScalarWarpDataSource(ClientServerObjectKey key)
  {
    super(key);
  }
  @Override
  public boolean hasPointData()
  {
    return true;
  }

}
