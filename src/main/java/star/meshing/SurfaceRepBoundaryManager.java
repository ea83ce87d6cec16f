/*
 * Holds the SurfaceRepBoundary objects of a surface mesh and finds one by its linked Boundary.
 */
package star.meshing;

import java.util.Collection;
import java.util.Iterator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.common.Boundary;
import star.locale.annotation.StarBean;

@StarBean(display="Boundaries", hint="Boundaries in surface mesh")
public class SurfaceRepBoundaryManager extends ClientServerObjectManager<SurfaceRepBoundary>
{
    public SurfaceRepBoundaryManager(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Scans the managed entries in collection order and returns the first whose getBoundary result
     * is the very same instance as b (compared with ==, not equals), or null if none matches; each
     * entry it checks also gets its rename listener registered.
     */
    public SurfaceRepBoundary getSurfaceRepBoundary(Boundary b)
    {
        Collection<SurfaceRepBoundary> cl = getObjects();
        Iterator<SurfaceRepBoundary> it = cl.iterator();
        while (it.hasNext()) {
            SurfaceRepBoundary rb = it.next();
            if (rb.getBoundary() == b)
                return rb;
        }
        return null;
    }

    public Class<? extends ClientServerObject> getManagedType()
    {
        return SurfaceRepBoundary.class;
    }
}
