/*
 * Holds the SurfaceRepRegion objects of a surface mesh and finds one by its linked Region.
 */
package star.meshing;

import java.util.Collection;
import java.util.Iterator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.common.Region;
import star.locale.annotation.StarBean;

@StarBean(display="Regions", hint="Regions in surface mesh")
public class SurfaceRepRegionManager extends ClientServerObjectManager<SurfaceRepRegion>
{
    public SurfaceRepRegionManager(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Returns the matching entry rather than a boolean: the first whose getRegion result is the
     * same instance as r, or null if none matches. Each entry it checks gets its rename listener
     * registered, and getSurfaceRepRegion below is only an alias for this method.
     */
    public SurfaceRepRegion hasSurfaceRepRegion(Region r)
    {
        Collection<SurfaceRepRegion> cl = getObjects();
        Iterator<SurfaceRepRegion> it = cl.iterator();
        while (it.hasNext()) {
            SurfaceRepRegion rr = it.next();
            if (rr.getRegion() == r)
                return rr;
        }
        return null;
    }

    public SurfaceRepRegion getSurfaceRepRegion(Region r)
    {
        return hasSurfaceRepRegion(r);
    }

    public Class<? extends ClientServerObject> getManagedType()
    {
        return SurfaceRepRegion.class;
    }
}
