package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * Base class for ramp methods
 */
public abstract class RampCalculator extends ClientServerObject
{
  public RampCalculator(ClientServerObjectKey key)
  {
    super(key);
  }

  /** Returns true if a ramp variable should be displayed on the model tree. 
      For hidden variables this method should return false.
      @return boolean - the ramp name display option. */
  public abstract boolean displayNodeOnTree();
}
