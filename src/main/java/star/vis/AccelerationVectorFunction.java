/*
 * Declares the abstract field function for acceleration vectors, adding nothing beyond building on
 * the primitive field function from a client-server key.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.PrimitiveFieldFunction;
import star.locale.annotation.StarBean;

//------------------------------------------------------------------------------
/** Acceleration vector field function
 */
@StarBean(display="Acceleration Vector", hint="Acceleration Vector") 
public abstract class AccelerationVectorFunction extends PrimitiveFieldFunction
{
  //============================================================================
  public AccelerationVectorFunction( ClientServerObjectKey key )
  {
    super( key );
  }
}
