package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Fully Developed Interface.
 */
@StarBean(display = "Fully-Developed Interface", hint = "Fully-Developed interface type")
public class FullyDevelopedInterface extends InterfaceType
{

  /**
   * 'Fully Developed' interface
   *
   * @param key the client server object key used to register this instance
   *            with the Neo object registry.
   */
  public FullyDevelopedInterface(ClientServerObjectKey key)
  {
    // Only registers the key. The StarBean display name and hint mark it as the fully-developed
    // interface type.
    super(key);
  }
}
