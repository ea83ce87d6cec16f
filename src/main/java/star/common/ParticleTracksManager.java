/*
 * Manages the particle tracks of a simulation, which can be looked up by name; it appears as a
 * simulation child only while it holds any tracks.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Particle Tracks", hint = "Particle tracks manager")
public class ParticleTracksManager extends SimulationObjectManager<ParticleTracks>
    implements SimulationChild {

  public ParticleTracksManager(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public boolean childVisible() {
    // False while no tracks exist.
    return !isEmpty();
  }

  @Override
  public int childOrder() {
    // Fixed value used when ordering simulation children.
    return 130;
  }

  public ParticleTracks getParticleTracks(String name) {
    // Name lookup is delegated to the base manager's getObject.
    return getObject(name);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return ParticleTracks.class;
  }
}
