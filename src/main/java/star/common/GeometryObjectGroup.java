package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NamedObject;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorUtils;

/**
 * A filtered set of GeometryObject members. Leaf-part, surface, curve and parent-chain queries are
 * delegated to a support object that reads the current membership on every call.
 */
public class GeometryObjectGroup extends ManagerWithFilterModel<GeometryObject>
{
    private GeometryObjectGroupSupport _goSupport;

    //__________________________________________________________________________
    // Public Methods
    //__________________________________________________________________________

    /**
     * 
     * Construct a new GeometryObjectGroup with the given key.
     * @param key ClientServerKey
     */
    public GeometryObjectGroup(ClientServerObjectKey key)
    {
        super(key);

        // The support object is given this group as its manager, so its results always follow the
        // group's current membership.
        this._goSupport = new GeometryObjectGroupSupport(this);
    }

    /**
     * @param objectKeyProviders Collection&lt;? extends CsoKeyProvider&gt;
     * @param allowProxies currently ignored; the objects are used as-is.
     */
    public void setObjects(Collection<? extends CsoKeyProvider> objectKeyProviders, boolean allowProxies)
    {
        Simulation sim = Simulation.getInstance(this);
        // The double cast through Object bypasses the generic type check, and nothing here
        // confirms the elements are GeometryObject instances.
        @SuppressWarnings("unchecked") //This should be safe
        Collection<GeometryObject> objs =
                (Collection<GeometryObject>)(Object)SelectorUtils.createObjects(sim, objectKeyProviders);
        // allowProxies is not passed on; membership is replaced wholesale by whatever the selector
        // produced.
        setObjects(objs);
    }

    /**
     * Sets the objects of this group from the selection of a selector input
     * @param si
     * @param allowProxies currently ignored; the objects are used as-is.
     */
    public void setSelectorInput(ObjectSelectorInput si, boolean allowProxies)
    {
        Collection<? extends CsoKeyProvider> selected = si.getSelected();
        setObjects(selected, allowProxies);
    }

    /**
     * remove srcs from geometry objects of the group  
     * @param srcs Collection&lt;? extends GeometryObject&gt;
     */
    
    public void removeParts(Collection<? extends GeometryObject> srcs)
    {
        // Membership is rewritten once, by the setObjects call after the loop.
        Collection<GeometryObject> objects =
                this.<GeometryObject>getObjects();

        for (GeometryObject obj: srcs)
        {
            // Objects that are not in the group are skipped. setObjects still runs even when
            // nothing was removed.
            if (this.has(obj))
            {            
            objects.remove(obj);
            }

        }
        this.setObjects(objects);
    }
    
    
    /**
     * remove src from geometry objects of the group  
     * @param src GeometryObject 
     */    
    public void removePart(GeometryObject src)
    {
        // Wrapping the single object lets single and batch removal share one path.
        Vector<GeometryObject> v = new Vector<GeometryObject>();
        v.add(src);
        this.removeParts(v);
    }
    
    /**
     * 
     * @param src GeometryObject 
     */
    @Override
    public void remove(GeometryObject src)
    {
        // Routes the inherited remove through removeParts, so every removal ends in setObjects.
        this.removePart(src);
    }
    
    
    /**
     * get geometry objects of the group  
     * @return Collection&lt;NamedObject&gt; 
     */
    
    public Collection<NamedObject> getNamedObjects()
    {
        // The result is a new Vector widened to NamedObject. Adding to or removing from it does
        // not change the group.
        Collection<NamedObject> no = new Vector<NamedObject>();
        for (GeometryObject obj : this.getObjects())
        {
            no.add(obj);
        }
        return no;
    }
    
    /**
     * add src to geometry objects of the group 
     * @param src GeometryObject  
     */    
    public void addPart(GeometryObject src)
    {
        // Duplicates are ignored, and setObjects is not called when src is already a member.
        if (!this.has(src))
        {
            Collection<GeometryObject> v = this.getObjects();
            v.add(src);
            this.setObjects(v);
        }
    }

    /**
     * 
     * @param src GeometryObject  
     */
    @Override
    public void add(GeometryObject src)
    {
        // Routes the inherited add through addPart, so duplicates are ignored.
        this.addPart(src);
    }

    /**
     * add srcs to geometry objects of the group 
     * @param srcs Collection&lt;? extends GeometryObject&gt; 
     */
    public void addParts(Collection<? extends GeometryObject> srcs)
    {
        // An empty input returns without calling setObjects. removeParts has no such early return.
        if (srcs.isEmpty())
        {
            return;
        }
        Collection<GeometryObject> v = this.getObjects();
        for (GeometryObject obj : srcs)
        {
            if (!this.has(obj))
            {
                v.add(obj);
            }
        }
        this.setObjects(v);
    }

    /**
     * get list of GeometryPart parts  
     * @return list of GeometryPart parts  
     */
    public Collection<GeometryPart> getLeafParts()
    {
        return this._goSupport.getLeafParts();
    }

    /**
     * get list of part surfaces   
     * @return list of part surfaces
     */
    public Collection<PartSurface> getPartSurfaces()
    {
        return this._goSupport.getPartSurfaces();
    }

    /**
     * get list of part curves   
     * @return list of part curves
     */
    public Collection<PartCurve> getPartCurves()
    {
        return this._goSupport.getPartCurves();

    }
    
    /**
     * Walks up the parent chain of go (via parentGeometryObject()) and returns the
     * first object that is in this group.
     * @param go the GeometryObject for which to query parent existance.
     * @return the object that exists in the group. Null if it does not exist.
     */
    public GeometryObject hasOrHasParent(GeometryObject go)
    {
        return this._goSupport.hasOrHasParent(go);
    }

    /**
     * Walks up the proxy parent chain of go (via parentGeometryObjectProxy()) and
     * returns the first object that is in this group.
     * @param go the GeometryObject for which to query parent existance.
     * @return the object that exists in the group. Null if it does not exist.
     */
    public GeometryObject hasOrHasParentProxy(GeometryObject go)
    {
        return this._goSupport.hasOrHasParentProxy(go);
    }

    /**
     * get managed Type
     */
    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return GeometryObject.class;
    }

}
