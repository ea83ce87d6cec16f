/*
 * Abstract base for selectable particle-track simulation objects; adds only the key constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public abstract class ParticleTracks extends SimulationObject implements Selectable {

  public ParticleTracks(ClientServerObjectKey key) {
    super(key);
  }

}
