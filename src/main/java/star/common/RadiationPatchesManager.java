/*
 * Holds the radiation patch groups as a tree child that hides itself when it has no entries and
 * takes a fixed place among its siblings.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

@StarBean(display="Radiation Patch Groups", hint="Patch discretizations for individual radiation spectrum components")
public class RadiationPatchesManager extends ClientServerObjectManager implements OrderedChild
{
    public RadiationPatchesManager(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public boolean childVisible()
    {
        // Visible only while at least one group is held; an empty manager drops out of the tree.
        return !this.isEmpty();
    }

    @Override
    public int childOrder()
    {
        return 20;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return ClientServerObject.class;
    }
}
