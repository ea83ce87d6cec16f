/*
 * Declares a blower interface type that adds nothing to the base interface type beyond its key
 * constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A blower interface type.
 */
@StarBean(display = "Blower Interface", hint = "Blower interface type")
public class BlowerInterface extends InterfaceType {

  public BlowerInterface(ClientServerObjectKey key) {
    super(key);
  }
}
