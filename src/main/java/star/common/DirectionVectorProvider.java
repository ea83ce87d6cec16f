/*
 * Lets an implementing object expose its "DirectionVector" child as a vector quantity through a
 * default method built on its own name lookup.
 */
package star.common;

import star.base.neo.ClientServerObject;

public interface DirectionVectorProvider
{
    public <T extends ClientServerObject> T getClientServerObject(String name);
    
    public default VectorPhysicalQuantity getDirectionVector()
    {
        return (VectorPhysicalQuantity) getClientServerObject("DirectionVector");
    }
}
