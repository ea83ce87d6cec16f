/*
 * Client-server physics model class for the Eulerian multiphase mixture, adding only a constructor
 * that forwards the key.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Eulerian Multiphase Mixture", hint = "Eulerian multiphase mixture model")
public class EulerianMultiphaseMixtureModel extends PhysicsModel {

  public EulerianMultiphaseMixtureModel(ClientServerObjectKey key) {
    super(key);

  }
}
