package star.common;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObjectArrayManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.Renameable;
import star.locale.annotation.StarBean;

/**
 * This class implements an array profile method that is composed of all but
 * the last element of some composite array profile.
 */
@StarBean(display="Composite N-1", hint="Composite N-1 array profile method", visualId = "defaultFolder")
public class CompositeNMinus1ArrayProfileMethod extends ArrayProfileMethod implements ComponentNameProvider
{
    /**
     * Key of the wrapped composite method, and also the property name fired when it changes.
     */
    private static final String COMPOSITE_TAG = "Composite";

    ///////////////////////////////////////////////////////////////////////////
    //                   Constructor & Internal Stuff                        //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     *
     * @param csoKey csoKey
     */
    public CompositeNMinus1ArrayProfileMethod(ClientServerObjectKey csoKey)
    {
        super(csoKey);
        // The composite child must exist when this constructor runs. Every change the composite
        // reports through its changed observable is refired here as a "Composite" property change,
        // which then notifies this method's own observers.
        getComposite().getChangedObservable().addObserver(new NeoObserver()
        {
            @Override
            public void update(NeoSubject subj, Object obj)
            {
                CompositeNMinus1ArrayProfileMethod.this.firePropertyChange(COMPOSITE_TAG);
            }
        });
    }

    /**
     * Returns the composite sub method object.
     *
     * @return the composite sub method object.
     */
    private CompositeArrayProfileMethod getComposite()
    {
        return (CompositeArrayProfileMethod) getClientServerObject(COMPOSITE_TAG);
    }

    /**
     * Returns the profile at the given index of the composite profile
     *
     * @param i index
     * @return object of profiles at the index
     */
    public ScalarProfile getProfile(int i)
    {
        // The index must be below the composite's profile count minus one.
        return getProfiles().get(i);
    }

    /**
     * Returns the Vector of object of profiles making up the composite profile
     *
     * @return Vector of objects of profiles
     */
    @Internal
    public Vector<ScalarProfile> getProfiles()
    {
        // Drops the last profile. A composite of 3 profiles gives indexes 0 and 1, and a composite
        // of 1 or 0 gives none.
        Vector<ScalarProfile> profiles = getComposite().getProfiles();
        int size = profiles.size();

        if (size > 0)
        {
            profiles.setSize(size - 1);
        }

        return profiles;
    }

    @Override
    public boolean isEmpty()
    {
        // Empty when the composite holds one profile or none.
        return (getProfiles().size() == 0);
    }

    @Override
    public Collection<Object> getChildren()
    {
        return new Vector<>(getProfiles());
    }

    @Override
    protected void firePropertyChange(String property)
    {
        super.firePropertyChange(property);
        getChangedObservable().notifyObservers();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";

        // The journaled index is the position in the shortened list, which equals the composite's
        // index for the same profile.
        for (int i = 0; i < getProfiles().size(); ++i)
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
        
        // An empty string, never null, when there is no manager or the object is not among the
        // first N-1 profiles.
        return "";
    }
}
