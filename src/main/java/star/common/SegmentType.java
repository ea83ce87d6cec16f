package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * All segment types that can be created are derived.
 */
public abstract class SegmentType
  extends ConditionType
{

  /**
   * Protected, so only subclasses can be instantiated.
   */
  protected SegmentType( ClientServerObjectKey key ) {
    super( key );
  }

}
