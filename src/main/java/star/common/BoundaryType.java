package star.common;

import star.base.neo.ClientServerObjectKey;

/**
   This is the base class for all boundary types.
 **/
public abstract class BoundaryType extends ConditionType
{
    /**
     * Passes the key straight to ConditionType; this class adds no state.
     */
    protected BoundaryType(ClientServerObjectKey key)
    {
        super(key);
    }
}
