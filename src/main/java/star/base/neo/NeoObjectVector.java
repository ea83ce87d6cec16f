package star.base.neo;

import java.util.Vector;

/**
 * This is a convenience class which has no real functionality but provides a
 * Vector filled from an array of NeoObject instances.
 * 
 */
public class NeoObjectVector extends Vector
{
  public NeoObjectVector(Object[] objectArray)
  {
    // Capacity is preset to the array length. A null array throws.
    super(objectArray.length);
    for (int i = 0; objectArray.length > i; i++) {
      addElement(objectArray[i]);
    }
  }
}
