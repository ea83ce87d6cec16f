package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A group of conditions applicable to physics. Conditions are sub-objects of
 * this object. They can be applied on physics regions, boundaries or interfaces.
 *
 * Natural parent is ModelPart.
 */
@StarBean(display="Physics Values", hint="Physics values")
public class PhysicsValueManager extends ConditionManager
                                 implements ObjectWithConditions.VisibleConditionManager,
                                            ObjectWithConditions.GroupableConditionManager
{
  public PhysicsValueManager(ClientServerObjectKey key)
  {
    super(key);
  }

  public ModelPart getModelPart()
  {
    // The cast assumes the parent is always a ModelPart; any other parent makes this call throw
    // ClassCastException.
    return (ModelPart)getParent();
  }
}
