/*
 * Imported model that is never reported as empty and exposes one extra server-side child, a
 * transient surface data mapper interface looked up by tag. That mapper is appended to the
 * inherited children and gets its own journal expression, so playback can reach it by accessor
 * name.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Static Imported Model", hint = "a static imported model")
public class MappedTargetImportedModel extends ImportedModel {
    private static final String _mapperInterfaceTag = "MapperInterface";

    public MappedTargetImportedModel(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    
    // Returns the TransientSurfaceDataMapperInterface used for this MappedTargetImportedModel.
    public TransientSurfaceDataMapperInterface getTransientSurfaceDataMapperInterface()
    {
        // Looked up by tag on every call; no field holds it.
        return (TransientSurfaceDataMapperInterface) getClientServerObject(_mapperInterfaceTag);
    }

    
    @Override
    public Collection<Object> getChildren() 
    {
        Vector<Object> objects = new Vector<Object>(super.getChildren());
        objects.add(getTransientSurfaceDataMapperInterface());
        return objects;
    }

    @Override
    public String journalChild(ClientServerObject child) 
    {        
        String j = asJournalSymbol() + ".";
        // Known children are matched by identity first. The result is the owner's journal symbol,
        // a dot, and then the accessor call; the superclass text is appended after that same
        // prefix.
        if (child == getTransientSurfaceDataMapperInterface()) 
        {
            j = j + "getTransientSurfaceDataMapperInterface()";
        } 
        else if (child == getImportedSurfaceManager()) 
        {
            j = j + "getImportedSurfaceManager()";
        } 
        else 
        {
            j = j + super.journalChild(child);
        }
        return j;
    }
    
}
