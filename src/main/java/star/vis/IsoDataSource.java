/*
 * Provides an isosurface data source that exposes its IsoValue child and always reports point
 * data.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class IsoDataSource extends DerivedDataSource
{
  private boolean DEBUG=false;
  
  public IsoDataSource(ClientServerObjectKey key)
  {
    super(key);
  }

  public IsoValue getIsoValue()
  {
    return (IsoValue)getClientServerObject("IsoValue");
  }
  
  public boolean hasPointData()
  {
    return true;
  }
}
