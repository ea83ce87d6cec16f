package star.common;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

/**
 * A means for referencing geometry objects owned elsewhere, managed by a
 * GeometryObjectProxyManager under a proxy owner.
 *
 */
public class GeometryObjectProxy extends GeometryObject
{
    public GeometryObjectProxy(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Follows the derived-from chain of this proxy to its end, which is
     * expected to be a GeometryPart.
     * @return the GeometryPart corresponding to this proxy's part.
     */
    @Internal
    public GeometryPart getPartUltimatelyDerivedFrom()
    {
        //Everything must have a derived from
        GeometryObject df = this.hasDerivedFrom();
        // Assertions are active only with -ea. Without them, a null derived-from fails in the loop
        // below with a NullPointerException.
        assert df != null;

        // Follows hasDerivedFrom until it returns null; the last object reached is the result.
        while (df.hasDerivedFrom() != null)
        {
            df = df.hasDerivedFrom();
        }

        // With assertions off, a non-part end of the chain fails at the cast with a
        // ClassCastException.
        assert df instanceof GeometryPart;

        return (GeometryPart)df;
    }

    /**
     * This method will return the hierarchical parent of a GeometryObjectProxy.
     * If the proxy owner has a proxy for the parent of the object this proxy is
     * derived from, that proxy is returned instead of the real parent.
     */
    @Override
    public GeometryObject parentGeometryObject()
    {
        GeometryObject df = this.hasDerivedFrom();
        if (df != null)
        {
            GOProxyable.ProxyOwner po = getManager().getProxyOwner();
            // Maps the source's parent to this owner's proxy for it. If no such proxy exists, df
            // becomes null and the real hierarchical parent is used.
            df = po.hasProxyForObject(df.parentGeometryObject());
        }

        return (df != null) ? df : super.parentGeometryObject();
    }

    public GeometryObjectProxyManager getManager()
    {
        return (GeometryObjectProxyManager) this.getParent();
    }

    @Override
    public String toString()
    {
        GOProxyable.ProxyOwner po = getManager().getProxyOwner();

        if (po != null)
        {
            // Qualifies the name with its owner, for example "Owner.Name".
            return po.toString() + "." + getPresentationName();
        }
        else
        {
            return super.getPresentationName();
        }
    }

    @Override
    public Collection<PartSurface> getPartSurfaces()
    {
        NeoProperty args = new NeoProperty();
        args.put("GeometryObjectProxy", this);
        // The call is journaled before it runs on the server, so it appears in the journal.
        methodToJournal("getPartSurfaces");
        NeoProperty response = executeAndWait("GetPartSurfaces", args);
        return response.getObjectVector("PartSurfaces", getObjectRegistry());
    }

    @Override
    public Collection<PartCurve> getPartCurves()
    {
        NeoProperty args = new NeoProperty();
        args.put("GeometryObjectProxy", this);
        methodToJournal("getPartCurves");
        NeoProperty response = executeAndWait("GetPartCurves", args);
        return response.getObjectVector("PartCurves", getObjectRegistry());
    }

    @Internal
    public List<GeometryObject> getOwners()
    {
        // The result is ordered outermost owner first. For a proxy owned by A, derived from a
        // proxy owned by B, derived from a part, the result is [A, B].
        List<GeometryObject> owners = new LinkedList<GeometryObject>();

        GOProxyable.ProxyOwner pos = getManager().getProxyOwner();

        // An owner that is not a GeometryObject contributes nothing and stops the chain.
        if (pos instanceof GeometryObject)
        {
            GeometryObject df = this.hasDerivedFrom();

            if (df instanceof GeometryObjectProxy)
            {
                owners = ((GeometryObjectProxy)df).getOwners();
            }

            owners.add(0, (GeometryObject)pos);
        }

        return owners;
    }
}
