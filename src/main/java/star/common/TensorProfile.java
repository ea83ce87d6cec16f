package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * <p>
 * Class: TensorProfile</p>
 * <p>
 * Represents a tensor profile.</p>
 */
@StarBean(display = "TensorProfile", hint = "A tensor profile quantity")
public class TensorProfile extends Profile
{
  /**
   * Creates a new tensor profile
   *
   * @param key the object key
   */
  @SuppressWarnings("unused")
  public TensorProfile(ClientServerObjectKey key)
  {
    super(key);
  }

  public boolean is3D()
  {
    // Read from the server-side "Is3D" property.
    return getBoolean("Is3D");
  }

}
