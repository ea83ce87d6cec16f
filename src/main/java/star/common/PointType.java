package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * Base class for Point Condition types
 */
public abstract class PointType extends ConditionType {

  /**
   * Protected, so only subclasses and classes in this package can construct it.
   */
  protected PointType(ClientServerObjectKey key) {

    super(key);
  }
}
