package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Models a contact boundary.
 */
@StarBean(
    display = "Contact Interface Boundary",
    hint = "Contact interface boundary type"
)
public class ContactBoundary extends BoundaryType {

  /**
   * Default constructor.  This should <b>never</b>
   * be called directly.  Only the client server system should create
   * an object.
   *
   * @param key the object key.
   */
  public ContactBoundary(ClientServerObjectKey key) {
    // Nothing beyond the superclass is set up; the class differs from BoundaryType only by type
    // and display name.
    super(key);
  }

}
