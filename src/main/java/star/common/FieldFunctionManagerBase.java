/*
 * Abstract groupable object manager typed to FieldFunction that reports FieldFunction as its
 * managed type and requires subclasses to supply their Simulation.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.GroupableObjectManager;

public abstract class FieldFunctionManagerBase extends GroupableObjectManager<FieldFunction> 
{
    
    public FieldFunctionManagerBase (ClientServerObjectKey key) 
    {
        super (key);
    }
    
    public abstract Simulation getSimulation();
    

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return FieldFunction.class;
    }
}
