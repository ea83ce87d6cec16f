/*
 * An ImplicitDataSource that adds nothing beyond its key-passing constructor.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class AnimatingSectionDataSource extends ImplicitDataSource {

    public AnimatingSectionDataSource(ClientServerObjectKey key)
    {
        super(key);
    }

}
