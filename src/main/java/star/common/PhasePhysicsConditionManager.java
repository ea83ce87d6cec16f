/*
 * Condition manager holding a phase's physics conditions, marked as groupable and visible. Its
 * parent is the PhaseConditions that reaches it through getPhaseConditionManager.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The manager for the physics conditions used in this region.
 */
@StarBean(display="Physics Conditions", hint="Physics conditions for a phase")
public class PhasePhysicsConditionManager extends ConditionManager
    implements ObjectWithConditions.GroupableConditionManager,
               ObjectWithConditions.VisibleConditionManager 
{

  public PhasePhysicsConditionManager(ClientServerObjectKey key) {
    super(key);
  }

  public PhaseConditions getPhaseConditions() {
    return (PhaseConditions) getParent();
  }

}
