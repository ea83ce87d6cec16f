/*
 * Abstract base for the eigensolver property choices, each a client-server object identified by
 * the key given to its constructor.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Eigensolver Properties Option", hint = "Eigensolver Properties Option")
public abstract class EigenSolverPropertiesOption extends ClientServerObject {

  public EigenSolverPropertiesOption(ClientServerObjectKey key) {
    super(key);
  }

}
