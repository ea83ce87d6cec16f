/*
 * Dynamic query group that holds boundaries; it only reports Boundary as the managed type to the
 * base group.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

@Internal
public class BoundaryPartEntitiesDynamicQueryGroup extends DynamicQueryGroup<Boundary>
{

    public BoundaryPartEntitiesDynamicQueryGroup(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return Boundary.class;
    }
}
