/*
 * Registers a PISO unsteady model bean that only passes its key on to UnsteadyModel.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "PISO Unsteady", hint = "PISO unsteady model")
public class PisoUnsteadyModel extends UnsteadyModel {

  public PisoUnsteadyModel(ClientServerObjectKey key) {
    super(key);
  }
}
