package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

public abstract class AbstractReferenceFrame extends NamedObject
{
    public AbstractReferenceFrame(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * @return true if this is the lab reference frame
     */
    public boolean isLabReferenceFrame()
    {
        // The base frame is never the lab frame; only an override can return true.
        return false;
    }
}
