/*
 * Adjoint model type that adds only display metadata and the key constructor to Model.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Adjoint", hint = "Adjoint model")
public class AdjointModel extends Model
{
  public AdjointModel(ClientServerObjectKey key)
  {
    super(key);
  }
}
