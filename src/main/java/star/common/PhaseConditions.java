/*
 * Holds one phase's condition settings inside a model part: a stored Phase reference, a selected
 * condition type, and two child managers, one for physics conditions and one for physics values,
 * each found by class lookup. The parent is a PhaseConditionsManager, and getModelPart is reached
 * through that manager. journalChild builds the scripting path for the two child managers and
 * passes any other child to the superclass.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A collection of models defining the phase conditions.
 */
@StarBean(display="Phase Conditions", hint="Phase conditions")
public class PhaseConditions extends ModelPart implements Comparable {

  public PhaseConditions(ClientServerObjectKey key) {
    super(key);
  }

  public PhaseConditionsManager getPhaseConditionsManager() {
    return (PhaseConditionsManager) getParent();
  }

  public Phase getPhase() {
    return (Phase) getClientServerObject("Phase");
  }

  public ModelPart getModelPart() {
    return getPhaseConditionsManager().getModelPart();
  }

  /**
   * Orders by comparing the toString text of both objects, not by phase index, so the argument
   * must not be null.
   */
  public int compareTo(Object anotherObject) {
    return toString().compareTo(anotherObject.toString());
  }

  public PhasePhysicsConditionManager getPhaseConditionManager() {
    return get(PhasePhysicsConditionManager.class);
  }

  public PhasePhysicsValueManager getPhaseValueManager() {
    return get(PhasePhysicsValueManager.class);
  }

  @StarBeanProperty(display="Type", hint="Phase-specific condition type", editor=ConditionTypeEditor.class)
  public ConditionType getConditionType() {
    return (ConditionType) getClientServerObject("ConditionType");
  }

  
  public void setConditionType(ConditionType type) {
    set("ConditionType", type);
  }

  /**
   * Looks up the shared ConditionType instance for the class in the simulation's
   * ConditionTypeManager, then stores it through the single-argument overload.
   */
  public <T extends ConditionType> void setConditionType(Class<T> typeClass) {
    ConditionTypeManager types = getSimulation().get(ConditionTypeManager.class);
    setConditionType(types.get(typeClass));
  }

  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol()+".";
    // The child is compared by identity with the instance that has(...) returns; an object that
    // matches neither manager takes the superclass path.
    if (child == has(PhasePhysicsConditionManager.class))
      j += "getPhaseConditionManager()";
    else if (child == has(PhasePhysicsValueManager.class)) 
      j += "getPhaseValueManager()";
    else
      j = super.journalChild(child);
    return j;
  }


}
