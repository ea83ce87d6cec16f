/*
 * Particle region type; adds nothing beyond the key constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Particle Region", hint = "Particle region type")
public class ParticleRegion extends RegionType {

  public ParticleRegion(ClientServerObjectKey key) {
    super(key);
  }

}
