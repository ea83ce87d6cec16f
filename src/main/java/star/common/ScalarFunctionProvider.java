package star.common;

import star.base.neo.ClientServerObject;

public interface ScalarFunctionProvider 
{
  /**
  * Return the {@link ClientServerObject} associated with a key for a subproperty of this object.
  * This method is originally defined in {@link ClientServerObject}.  
  * @param key Key for subproperty.  
  * @return ClientServerObject associated with key.
  */
  public abstract <T extends ClientServerObject> T getClientServerObject(java.lang.String key);
 
  /** 
  * Returns the derived scalar function.  This method is created to aide in the 
  * implementation of the
  * Scalar Function Protocol
  *
  *
  * @return derived scalar function.
  */
  public default FieldFunctionUnits getScalarFunction() {
    // Throws ClassCastException if the object stored under this key is not a FieldFunctionUnits.
    return (star.common.FieldFunctionUnits) getClientServerObject("ScalarFunction");
  }
}
