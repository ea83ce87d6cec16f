package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Adds no state or behaviour; it differs from ColumnDescriptor only by its type and display name.
 */
@StarBean(
    display = "Constant Column Descriptor",
    hint = "How to display the column"
)
public class ConstantColumnDescriptor extends ColumnDescriptor {

  /**
   * Default constructor.  This should <b>never</b>
   * be called directly.  Only the client server system should create
   * an object.
   *
   * @param key the object key.
   */
  public ConstantColumnDescriptor(ClientServerObjectKey key) {
    super(key);
  }

}
