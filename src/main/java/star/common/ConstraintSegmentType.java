package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Models the constraint segment type.
 */
@StarBean(
    display = "Constraint",
    hint = "Contraint segment type"
)
public class ConstraintSegmentType extends SegmentType {

  /**
   * Default constructor.  This should <b>never</b>
   * be called directly.  Only the client server system should create
   * an object.
   *
   * @param key the object key.
   */
  public ConstraintSegmentType(ClientServerObjectKey key) {
    // Nothing beyond the superclass is set up; the class differs from SegmentType only by type and
    // display name.
    super(key);
  }

}
