/*
 * Boundary data source for surface mesh visualisation that always reports support for database
 * rendering.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;

/**
 * Surface state vis data source 
 *
  */
public class SurfaceBoundaryDataSource
  extends star.vis.BoundaryDataSource
{
  public SurfaceBoundaryDataSource(ClientServerObjectKey key)
  {
    super(key);
  }
  
  public boolean supportsDatabaseRendering()
  {
    return true;
  }
}
