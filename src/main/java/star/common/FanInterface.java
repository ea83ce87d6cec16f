/*
 * Fan interface type whose constructor only forwards the locked key to the interface type base.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Fan Interface", hint = "Fan interface type")
public class FanInterface extends InterfaceType
{
  public FanInterface(ClientServerObjectKey lockedKey)
  {
    super(lockedKey);
  }
}
