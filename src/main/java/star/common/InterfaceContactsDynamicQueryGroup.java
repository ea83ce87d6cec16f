package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * Internal dynamic query group of boundary interfaces, managing the Interface type.
 */
@Internal
public class InterfaceContactsDynamicQueryGroup
  extends DynamicQueryGroup<BoundaryInterface>
{
  /** @nodoc */
  public InterfaceContactsDynamicQueryGroup(ClientServerObjectKey key)
  {
    super(key);
  }
  /** @nodoc */
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    // Reports Interface as the managed type, not BoundaryInterface, the group's type parameter.
    return Interface.class;
  }
  
}
