package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBeanProperty;

/**
 * Vector Profile.
 */
public class VectorProfile extends Profile {
   /**
    * Public constructor.
    * @param key The key with which the object is created.
    */ 
   public VectorProfile(ClientServerObjectKey key) {
      super(key);
   }

   /**
    * Coordinate System the vector is defined in.
    */
   @StarBeanProperty(display = "Coordinate System",
                     hint = "Coordinate system the vector is defined in")
   public CoordinateSystem getCoordinateSystem() {
      // The stored object is cast to CoordinateSystem, so the property must hold one.
      return (star.common.CoordinateSystem) getClientServerObject("CoordinateSystem");
   }
   public void setCoordinateSystem(CoordinateSystem v) {
      set("CoordinateSystem", v);
   }
   
   /**
    * Gets whether the vector is three-dimensional.
    * @return True if the vector is three-dimensional.
    */
   public boolean is3D() {
      // This reads "Is3D", while VectorPhysicalQuantity reads "3D".
      return getBoolean("Is3D");
   }

   /**
    * Gets the number of vector components.
    * @return 3 if the vector is three-dimensional, otherwise 2.
    */
   public int getSize() {
      // Two components unless the profile is 3D.
      return is3D() ? 3 : 2;
   }
}
