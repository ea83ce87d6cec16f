/*
 * Declares the hub contact interface type; it only forwards its key to InterfaceType.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Hub Contact Interface")
public class HubContactInterface extends InterfaceType
{
  public HubContactInterface(ClientServerObjectKey key)
  {
    super(key);
  }
}
