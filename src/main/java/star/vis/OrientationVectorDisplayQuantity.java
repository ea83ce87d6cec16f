package star.vis;

import star.base.neo.ClientServerObjectKey;

/**
 * A DisplayQuantity used for orientation vectors.
 *
 *
 */

public class OrientationVectorDisplayQuantity extends DisplayQuantity
{
    public OrientationVectorDisplayQuantity(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Range changes are ignored for this quantity.
     */
    protected void rangePropertyChange()
    {
        // no op, do nothing
    }
}
