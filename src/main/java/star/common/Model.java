package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Base class of the models of a continuum. A model lives in the ModelManager of its continuum;
 * the server says whether the licence needed to use it is held.
 */
@StarBean(display = "Model", hint = "Model")
public class Model extends ClientServerObject implements LicenseStateProvider, ContinuumObject {

  public Model(ClientServerObjectKey key) {
    super(key);
  }

  public ModelManager getModelManager() {
    return (ModelManager) getParent();
  }

  /**
   * @return the continuum (or phase) this model has been enabled in
   */
  public Continuum getContinuum() {
    return getModelManager().getContinuum();
  }

  /**
   * For a model of a phase this is the physics continuum holding the phase.
   */
  @Override
  public Continuum getBaseContinuum() {
    return getContinuum().getBaseContinuum();
  }

  /**
   * Disables this model in its continuum.
   */
  public void disable() {
    getContinuum().disableModel(this);
  }

  @Override
  public boolean isLicensed() {
    return getBoolean("licensed");
  }

  @Override
  public LicenseRank permissionRank() {
    return LicenseRank.convertInt(getInt("permissionRank"));
  }

  @Override
  public String unlicensedMessage() {
    return LicenseRank.unlicensedMessage(permissionRank());
  }

  /**
   * Sent by the server when the licence state changes; observers (the model's node) then read it
   * again.
   */
  public void notifyLicenceStateChanged(NeoProperty args) {
    getChangedObservable().notifyObservers();
  }
}
