package star.common;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObjectArrayManager;
import star.base.neo.Renameable;
import star.locale.annotation.StarBean;

/**
 * This class implements an array profile method that is composed of some number
 * of scalar profiles. 
 */
@StarBean(display="Composite", hint="Composite array profile method", visualId = "defaultFolder")
public class CompositeArrayProfileMethod extends ArrayProfileMethod implements ComponentNameProvider
{
    /**
     * Constructor.
     *
     * @param csoKey csoKey
     */
    public CompositeArrayProfileMethod(ClientServerObjectKey csoKey)
    {
        super(csoKey);
    }
    
    /**
     * This method returns the name that should be assigned to the function at 
     * the given index.
     *
     * @param i the index of interest
     * @return the name to be assigned to the given function
     */
    public String getMethodName(int i)
    {
        // Default names are "Profile 0", "Profile 1", and so on; the complex-form subclasses
        // replace them.
        return "Profile " + i;
    }
   
    /**
     * Returns the Vector of object of profiles making up the composite profile
     *
     * @return Vector of objects of profiles
     */
    public Vector<ScalarProfile> getProfiles()
    {
        return getObjectVector("Profiles");
    }

    /**
     * Returns the profile at the given index of the composite profile
     *
     * @param i index
     * @return object of profiles at the index
     */
    public ScalarProfile getProfile(int i)
    {
        // An index outside the Profiles vector throws ArrayIndexOutOfBoundsException.
        return getProfiles().get(i);
    }
    
    @Override
    public boolean isEmpty()
    {
        return (getProfiles().size() == 0);
    }
    
    @Override
    public Collection<Object> getChildren()
    {
        // Copied into a Vector<Object> to fit the return type.
        return new Vector<>(getProfiles());
    }
    
    @Override
    protected void firePropertyChange(String property)
    {
        super.firePropertyChange(property);
        // Also notifies the changed observable, which CompositeNMinus1ArrayProfileMethod listens
        // to in order to refire its own change.
        getChangedObservable().notifyObservers();
    }
    
    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
      
        // Children are found by identity. A matching profile journals as "<symbol>.getProfile(i)";
        // anything else goes to the superclass.
        for (int i = 0; i != getProfiles().size(); ++i)
        {
            if (child == getProfile(i))
            {
                j = j + "getProfile(" + i + ")";
                return j;
            }
        }
          
        return super.journalChild(child);
    }
    
    @Internal
    public Renameable getRenameableForComponent(Object obj)
    {
        NamedObjectArrayManager namedObjectArrayMgr = getArrayProfile().getNamedObjectArrayManager();
        if(namedObjectArrayMgr!=null)
        {
            for (int i = 0; i < getProfiles().size(); i++)
            {
                // The index passed on is the profile's position, which the complex-form methods
                // map to their component names.
                if(obj==getProfile(i))
                    return namedObjectArrayMgr.getNamedObject(i);
            }        
        }
        return null;
    }
    
    @Override
    public String getNameForComponent(Object obj)
    {
        Renameable agent = getRenameableForComponent(obj);
        if(agent!=null)
            return agent.getPresentationName();
        
        // An empty string, never null, when there is no manager or the object is not a profile.
        return "";
    }
}
