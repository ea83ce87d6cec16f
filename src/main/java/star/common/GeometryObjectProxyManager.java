/*
 * Holds the GeometryObjectProxy children of one proxy owner, which is this manager's parent. It
 * finds a proxy either by presentation name or by the object it derives from, and writes proxies
 * to the journal as a lookup by that derived-from object.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;

public class GeometryObjectProxyManager extends ClientServerObjectManager<GeometryObjectProxy>
{
    /**
     * Constructor
     * @param key ClientServerObjectKey
     */
    public GeometryObjectProxyManager(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * get proxy owner
     * @return GOProxyable.ProxyOwner
     */
    public GOProxyable.ProxyOwner getProxyOwner()
    {
        // The cast assumes the parent implements GOProxyable.ProxyOwner; any other parent makes it
        // throw ClassCastException.
        return (GOProxyable.ProxyOwner)this.getParent();
    }

    /**
     * get GeometryObjectProxy from given name
     * @param name String
     * @return GeometryObjectProxy
     */
    @Deprecated
    public GeometryObjectProxy getGeometryObjectProxy(String name)
    {
        // This is a linear scan that returns the first proxy whose presentation name equals name,
        // so with duplicate names the earlier proxy wins.
        for (GeometryObjectProxy gop : this.getObjects())
        {
            if (gop.getPresentationName().equals(name))
            {
                return gop;
            }
        }

        // When no name matches, the method throws rather than returning null, and the exception
        // carries the requested name and this manager.
        NeoProperty props = new NeoProperty();
        props.put("ObjectName", name);
        props.put("GeometryObjectProxyManager", this);
        throw new NeoException("GeometryObjectProxy does not exist in GeometryObjectProxyManager", props);
    }

    /**
     * get GeometryObjectProxy for given geometry object 
     * @param derivedFrom GeometryObject
     * @return GeometryObjectProxy
     */
    public GeometryObjectProxy getGeometryObjectProxy(GeometryObject derivedFrom)
    {
        for (GeometryObjectProxy gop : this.getObjects())
        {
            // The test is reference identity, not equals, so only the exact derived-from instance
            // matches.
            if (gop.hasDerivedFrom() == derivedFrom)
            {
                return gop;
            }
        }

        NeoProperty props = new NeoProperty();
        props.put("ObjectName", derivedFrom.getPresentationName());
        props.put("GeometryObjectProxyManager", this);
        throw new NeoException("GeometryObjectProxy does not exist in GeometryObjectProxyManager", props);
    }

    /**
     * get journal expression for given proxy 
     * @param proxy GeometryObjectProxy
     * @return String 
     */
    protected String journalGeometryObjectProxy(GeometryObjectProxy proxy)
    {
        GeometryObject derivedFrom = proxy.hasDerivedFrom();

        // The journal names a proxy by its derived-from object through the object overload above,
        // not by the deprecated name lookup. getTypeCast wraps that call in the proxy's type.
        String j = proxy.getTypeCast(this.asJournalSymbol() + ".getGeometryObjectProxy(" +
                derivedFrom.asJournalSymbol() + ")");

        return j;
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = new String();

        // Proxies get the derived-from lookup expression, and every other child falls back to the
        // inherited journal form.
        if (child instanceof GeometryObjectProxy)
        {
            j += this.journalGeometryObjectProxy((GeometryObjectProxy)child);
            return j;
        }

        return super.journalChild(child);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return GeometryObjectProxy.class;
    }
}
