/*
 * Offers every object held by the simulation's ParticleTracksManager as an available source, or an
 * empty list when the simulation has no such manager.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.DataSourceCreator;
import star.common.ParticleTracksManager;

public class TrackDataSourceCreator extends DataSourceCreator
{
  public TrackDataSourceCreator(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * No flavors are added for track sources.
   */
  @Override
  public void addFlavorsTo(Vector df)
  {
  }

  @Override
  public Collection<NamedObject> getAvailableSources()
  {
    Vector<NamedObject> ret = new Vector();
    ParticleTracksManager ptm = getSimulation().has(ParticleTracksManager.class);
    if (ptm != null)
    {
      ret.addAll(ptm.getObjects());
    }
    return ret;
  }
}
