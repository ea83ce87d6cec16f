/*
 * Profile for vector quantities stored as arrays, with a flag telling whether the vector is
 * three-dimensional.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObjectArrayManager;
import star.locale.annotation.StarBean;

@StarBean(display="ArrayVectorProfile", hint="An array profile for vector quantity")
public class ArrayVectorProfile extends Profile {
  public ArrayVectorProfile(ClientServerObjectKey key) {
    super(key);
  }
  
  public NamedObjectArrayManager getNamedObjectArrayManager() {
    return null;
  }

  public boolean is3D() {
    // Reads the stored "Is3D" flag.
    return getBoolean("Is3D");
  }
}
