package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Models the contact interface type.
 */
@StarBean(
    display = "Contact Interface",
    hint = "Contact interface type"
)
public class ContactInterface extends InterfaceType {

  /**
   * Default constructor.  This should <b>never</b>
   * be called directly.  Only the client server system should create
   * an object.
   *
   * @param key the object key.
   */
  public ContactInterface(ClientServerObjectKey key) {
    // Nothing beyond the superclass is set up; the class differs from InterfaceType only by type
    // and display name.
    super(key);
  }

}
