package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * This class implements an array vector profile method that is composed of some
 * number of vector profiles.
 */
@StarBean(display="Composite", hint="Composite array vector profile method")
public class CompositeArrayVectorProfileMethod extends ProfileMethod
{
    /**
     * Constructor.
     *
     * @param csoKey csoKey
     */
    public CompositeArrayVectorProfileMethod(ClientServerObjectKey csoKey)
    {
        super(csoKey);
    }

    /**
     * This method returns the name that should be assigned to the function at
     * the given index. Currently names a generic "Profile i" for the ith
     * direction.
     *
     * @param i the index of interest
     * @return the name to be assigned to the given function
     */
    public String getMethodName(int i)
    {
        // Default names are "Profile 0", "Profile 1", and so on; subclasses may replace them.
        return "Profile " + i;
    }

    /**
     * Returns the array vector profile that is the parent of this object
     *
     * @return the array vector profile that is the parent of this object
     */
    public ArrayVectorProfile getArrayVectorProfile()
    {
        // Throws ClassCastException if the parent is not an ArrayVectorProfile.
        return (ArrayVectorProfile) getParent();
    }

    /**
     * Returns the Vector of object of profiles making up the composite profile
     *
     * @return Vector of objects of profiles
     */
    public Vector<VectorProfile> getProfiles()
    {
        return getObjectVector("Profiles");
    }

    /**
     * Returns the profile at the given index of the composite profile
     *
     * @param i index
     * @return object of profiles at the index
     */
    public VectorProfile getProfile(int i)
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
        // Property changes are also pushed to the changed observable so its observers see them.
        getChangedObservable().notifyObservers();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";

        // Children found by identity journal as "<symbol>.getProfile(i)"; others go to the
        // superclass.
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
}
