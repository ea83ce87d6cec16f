/*
 * Condition manager for a phase's physics values, marked visible; it only passes its key to
 * ConditionManager.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="Physics Values", hint="Physics values for a phase")
public class PhasePhysicsValueManager extends ConditionManager implements ObjectWithConditions.VisibleConditionManager
{
  public PhasePhysicsValueManager(ClientServerObjectKey key) {
    super(key);
  }
  
}
