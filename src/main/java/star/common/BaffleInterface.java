/*
 * Baffle interface type bean. It adds nothing to InterfaceType apart from its constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Baffle Interface", hint = "Baffle interface type")
public class BaffleInterface extends InterfaceType
{

  public BaffleInterface(ClientServerObjectKey key)
  {
    super(key);
  }
}
