package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The PhysicsModel class is the base class for physics models.
 *
 */
@StarBean(display="Physics", hint="Physics model")
public abstract class PhysicsModel extends Model
{
  public PhysicsModel(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Returns the Physics Continuum (if any) to which this model has been added.
   *
   * @return Physics Continuum to which this model has been added
   */
  public PhysicsContinuum getPhysicsContinuum()
  {
    // As the doc's "if any" says, a model not yet added to a continuum may have none here.
    return (PhysicsContinuum)getClientServerObject("PhysicsContinuum");
  }
}
