package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * An object whose values are given per part subgroup of the part grouping of its model part.
 */
public class PartSubgroupCorrelatedObject extends ClientServerObject
{
  public PartSubgroupCorrelatedObject(ClientServerObjectKey key)
  {
    super(key);
  }
}
