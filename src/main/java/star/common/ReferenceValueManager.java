/*
 * Condition manager shown as the Reference Values folder; it adds no behaviour of its own beyond
 * its display annotation.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean ( display    = "Reference Values",
            hint       = "Reference value manager",
            visualId = "defaultFolder")

public class ReferenceValueManager extends ContinuumConditionManager 
{
  public ReferenceValueManager(ClientServerObjectKey key)
  {
    super(key);
  }
}
