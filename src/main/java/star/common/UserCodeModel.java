/*
 * Declares a physics model with the bean display name "User Code Model" and no behavior beyond
 * PhysicsModel.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="User Code Model", hint="User code model")
public class UserCodeModel extends PhysicsModel
{
  public UserCodeModel(ClientServerObjectKey key)
  {
    super(key);
  }
}
