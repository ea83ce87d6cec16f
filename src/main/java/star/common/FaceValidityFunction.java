package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The face validity function, indicating the validity of the geometry
 * faces (mesh).
 */
@StarBean(display = "Face Validity", hint = "Face validity field function")
public class FaceValidityFunction extends PrimitiveFieldFunction
{
  /**
   * Constructor for FaceValidityFunction
   * @param lockedKey
   */
  public FaceValidityFunction(ClientServerObjectKey lockedKey)
  {
    // Only passes the key on; all behaviour comes from PrimitiveFieldFunction.
    super(lockedKey);
  }
}
