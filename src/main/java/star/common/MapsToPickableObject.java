package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;

/**
 * Implemented by proxy classes that map additional data to/from a pickable object.
 */
public interface MapsToPickableObject 
{
    /**
    * Returns the ClientServerObject for which this object holds additional related data. 
    * @return mappedObject 
    **/
    @Internal
    ClientServerObject getMappedObject();

}
