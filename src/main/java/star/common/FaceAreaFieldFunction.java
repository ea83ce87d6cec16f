/*
 * Face-area field function type whose constructor only hands the locked key to the primitive field
 * function base.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Face Area", hint = "Face Area field function")
public class FaceAreaFieldFunction extends PrimitiveFieldFunction
{
  public FaceAreaFieldFunction(ClientServerObjectKey lockedKey)
  {
    super(lockedKey);
  }
}
