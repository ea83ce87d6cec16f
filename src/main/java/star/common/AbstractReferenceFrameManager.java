/*
 * Abstract manager typed to reference frames that only forwards its key upward.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public abstract class AbstractReferenceFrameManager extends SimulationObjectManager<AbstractReferenceFrame>
{
    public AbstractReferenceFrameManager(ClientServerObjectKey key)
    {
        super(key);
    }
}
