package star.common;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObjectManager;

/**
 * Builds derived views of a group's membership. Its only state is the manager, and each method
 * reads getObjects() again, so it never caches.
 */
class GeometryObjectGroupSupport
{
    
    //__________________________________________________________________________
    // Members
    //__________________________________________________________________________
    
    public ClientServerObjectManager<? extends GeometryObject> _gog;

    //__________________________________________________________________________
    //Public Methods
    //__________________________________________________________________________
    
    public GeometryObjectGroupSupport(ClientServerObjectManager<? extends GeometryObject> gog)
    {
        this._gog = gog;
    }

    public Collection<GeometryPart> getLeafParts()
    {
        ArrayList<GeometryPart> parts = new ArrayList<GeometryPart>();

        Collection<? extends GeometryObject> objs_in_group = this._gog.getObjects();

        for (GeometryObject go : objs_in_group)
        {
            // Only GeometryPart members contribute. A ManagesParts member is replaced by its leaf
            // parts and is not listed itself.
            if (go instanceof GeometryPart)
            {
                // If we encounter a ManagesParts, then recurse to its leaf parts
                if (go instanceof ManagesParts)
                {
                    ManagesParts mp = (ManagesParts)go;
                    parts.addAll(mp.getLeafParts());
                }
                else
                {
                    parts.add((GeometryPart)go);
                }
            }
        }

        return parts;
    }

    public Collection<PartSurface> getPartSurfaces()
    {
        ArrayList<PartSurface> surfs = new ArrayList<PartSurface>();

        Collection<? extends GeometryObject> objs_in_group = this._gog.getObjects();

        for (GeometryObject go : objs_in_group)
        {
            Collection<PartSurface> surfs_in_part = go.getPartSurfaces();
            // Duplicates are not removed. A surface reached through two members appears twice; the
            // same holds for curves.
            surfs.addAll(surfs_in_part);
        }

        return surfs;
    }

    public Collection<PartCurve> getPartCurves()
    {
        ArrayList<PartCurve> curves = new ArrayList<PartCurve>();

        Collection<? extends GeometryObject> objs_in_group = this._gog.getObjects();

        for (GeometryObject go : objs_in_group)
        {
            Collection<PartCurve> surfs_in_part = go.getPartCurves();
            curves.addAll(surfs_in_part);
        }

        return curves;
    }

    /**
     * Walks up the parent chain of go (via parentGeometryObject()) and returns the
     * first object that is in the group.
     * @param go the GeometryObject for which to query parent existance.
     * @return the object that exists in the group. Null if it does not exist.
     */
    public GeometryObject hasOrHasParent(GeometryObject go)
    {
        Collection<? extends GeometryObject> objs_in_group = this._gog.getObjects();

        //Short-circuit if we have the part
        GeometryObject obj = go;
        // The walk starts at go, so a member returns itself. It ends with null at the top of the
        // chain, and a null go also gives null.
        while (obj != null)
        {
            if (objs_in_group.contains(obj))
            {
                return obj;
            }

            // The nearest member ancestor wins. For example, if both a part and its parent are
            // members, asking for the part returns the part.
            obj = obj.parentGeometryObject();
        }

        return null;
    }

    /**
     * Walks up the proxy parent chain of go (via parentGeometryObjectProxy()) and
     * returns the first object that is in the group.
     * @param go the GeometryObject for which to query parent existance.
     * @return the object that exists in the group. Null if it does not exist.
     */
    public GeometryObject hasOrHasParentProxy(GeometryObject go)
    {
        Collection<? extends GeometryObject> objs_in_group = this._gog.getObjects();

        //Short-circuit if we have the part
        GeometryObject obj = go;
        while (obj != null)
        {
            if (objs_in_group.contains(obj))
            {
                return obj;
            }

            // Same walk, but along the proxy parent chain, which may pass through proxies rather
            // than the real parents.
            obj = obj.parentGeometryObjectProxy();
        }

        return null;
    }   
}
