package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * NamedPartGroupObjectsDynamicQueryGroup.
 */
@Internal
public class NamedPartGroupObjectsDynamicQueryGroup extends DynamicQueryGroup<NamedPartGroup> {
  /**
   * NamedPartGroupObjectsDynamicQueryGroup.
   * 
   * @param key the node key
   */
  public NamedPartGroupObjectsDynamicQueryGroup(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Returns the managed type.
   * 
   * @return the NamedPartGroup class
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    // Narrows the managed type to NamedPartGroup, matching the class's type parameter.
    return NamedPartGroup.class;
  }
}
