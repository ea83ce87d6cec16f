package star.vis;

import star.base.neo.ClientServerObjectKey;

/**
 * A single level value for visualization components that use one value
 * property with cached bounds.
 */
public class SingleLevelValue extends SingleIsoValue
{

    /**
     * Adds nothing to SingleIsoValue; it differs only as a separate type.
     */
    public SingleLevelValue(ClientServerObjectKey key)
    {
        super(key);
    }
}
