/*
 * An internal DynamicQueryGroup of Region objects whose only addition is reporting Region.class
 * from getManagedType, matching its element type.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

@Internal
public class RegionPartsDynamicQueryGroup extends DynamicQueryGroup<Region>
{
  // Constructor

  public RegionPartsDynamicQueryGroup(ClientServerObjectKey key)
  {
    super(key);
  }
  
  public Class<? extends ClientServerObject> getManagedType()
  {
    return Region.class;
  }
}
