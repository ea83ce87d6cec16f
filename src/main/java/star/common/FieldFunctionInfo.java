package star.common;

import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoProperty;
import star.coremodule.objectselector.SelectorUtils;

/**
 * Holder for information for a FieldFunction, which may be created by passing arguments to a
 * FieldFunctionCreator.
 *
 * When created for a function that is not an existing function object, the key of the provided
 * CsoKeyProvider contains the arguments needed to create the function from its base function.
 */
public class FieldFunctionInfo
{
    // Matches keys of existing objects; other keys hold creation arguments.
    private static final String KEY_REGEX = "^(\\w+\\.)+\\w+_\\d+$";
    
    private final Simulation simulation;
    private boolean needsCreation;
    private final NeoProperty creationArgs;
    private FieldFunction function;
    
    
    /**
     * Wraps an existing function, so nothing needs creating.
     */
    public FieldFunctionInfo (FieldFunction function)
    {
        this.simulation = function.getSimulation();
        this.function = function;
        creationArgs = null;
    }
    
    public FieldFunctionInfo (Simulation simulation, CsoKeyProvider keyProvider)
    {
        this.simulation = simulation;
        String key = keyProvider.getObjectKeyAsString();
        // A key such as A.B_12 matches and names an existing object. Any other key is parsed as
        // creation arguments.
        if (key.matches (KEY_REGEX))
        {
            function = (FieldFunction) SelectorUtils.createObject (simulation, keyProvider);
            creationArgs = null;
        }
        else
        {
            function = null;
            creationArgs = NeoProperty.fromString (key);
            needsCreation = true;
        }
    }
    
    
    /**
     * True when nothing needs creating or the simulation iterator is idle. Creation is deferred
     * only while an iteration runs.
     */
    public boolean canGetFunctionNow()
    {
        return !needsCreation || !simulation.getSimulationIterator().isBusy();
    }
    
    /**
     * When creation is needed, the child is created from the base function on every call.
     */
    public FieldFunction getFunction()
    {
        if (needsCreation)
        {
            function = getBaseFunction().createChild (creationArgs);
        }
        return function;
    }
    
    /**
     * Asynchronous counterpart of getFunction. The created function is delivered to the callback.
     */
    public void createFunction (FieldFunctionCreator.FieldFunctionCallbackAcceptor callbackAcceptor)
    {
        getBaseFunction().createChildAndNotify (creationArgs, callbackAcceptor);
    }
    
    /**
     * Valid only when creationArgs is set, that is, when the key did not match KEY_REGEX.
     */
    private FieldFunction getBaseFunction()
    {
        return (FieldFunction) creationArgs.getObject ("FieldFunction", simulation.getObjectRegistry());
    }
}
