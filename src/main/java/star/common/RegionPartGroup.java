/*
 * A GeometryPartGroup subtype that only forwards its client-server key to the parent constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public class RegionPartGroup extends GeometryPartGroup
{

  // Constructor

  public RegionPartGroup(ClientServerObjectKey key)
  {
    super(key);
  }
}
