/*
 * Exposes the client-server object named "ParticleTracks" as this source's part entity and always
 * reports that point data is present.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

public class TrackDataSource extends VisDataSource
{

  public TrackDataSource(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public NamedObject getPartEntity()
  {
    return (NamedObject)getClientServerObject("ParticleTracks");
  }

  @Override
  public boolean hasPointData()
  {
    return true;
  }

}
