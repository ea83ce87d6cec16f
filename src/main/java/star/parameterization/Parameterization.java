package star.parameterization;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Parameterization", hint = "A Parameterization", visualId = "defaultFolder")
public abstract class Parameterization extends NamedObject {

  public Parameterization(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * The parent is cast to ParameterizationManager, so any other parent type throws
   * ClassCastException here.
   */
  public ParameterizationManager getParameterizationManager() {
    return (ParameterizationManager) getParent();
  }

    // Internal notification to the parameterization of an update.
    // Does nothing by default; subclasses can override it to react to the update.
    @Internal
    public void notifyParameterizationChanged (NeoProperty p) {}

}
