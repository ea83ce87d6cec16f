/*
 * Declares an implicit data source type for planes; all behavior comes from ImplicitDataSource.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class PlaneImplicitDataSource extends ImplicitDataSource 
{
  public PlaneImplicitDataSource(ClientServerObjectKey key)
  {
    super(key);
  }
}
