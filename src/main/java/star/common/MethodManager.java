package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/**
 * getObjects exposes only the active method, while getMethods returns every held method.
 */
public class MethodManager<T extends ClientServerObject> extends ClientServerObjectManager<T> 
{
   
    public MethodManager( ClientServerObjectKey key) 
    {
        super(key);
    }
    
    /**
     * Returns all methods held by this manager.
     * @return all methods held by this manager
     */
    public Collection<T> getMethods() 
    {
        return super.getObjects();
    }


    public T getMethod()
    {
        return getClientServerObject("ActiveMethod");
    }
    
    /**
     * Never empty.
     * @return always false
     **/
    public boolean isEmpty() { return false; }

    /**
     * Returns a view containing only the active method of this MethodManager.
     * @return collection containing the active method
    **/
    @Override
    public Collection<T> getObjects()
    {
        // Always exactly one element, the active method, even when that is null.
        Vector<T> objects= new Vector<T>(1);
        T m = getMethod();
        objects.add(m);
        return objects;
    }

    /**
     * After the usual property-change event, observers of the changed-observable are notified too,
     * on every property change.
     */
    protected void firePropertyChange(String property)
    {
        super.firePropertyChange(property);
        getChangedObservable().notifyObservers();
    }


    @Override
    public String journalChild(ClientServerObject child) 
    {


        String j = asJournalSymbol() + ".";
        if (child == getMethod()) 
        {
            // Wrapped in the child's type cast text, since getMethod returns the generic type.
            j = child.getTypeCast(j + "getMethod()");
        }
        else 
        {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() 
    {
        // Reports the base ClientServerObject class rather than T.
        return ClientServerObject.class;
    }

}
