package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * This class implements a coordinate profile method that is composed of scalar
 * profiles for the X, Y and Z directions.
 */
@StarBean(display="Composite", hint="Composite coordinate profile method", visualId = "defaultFolder")
public class CompositeCoordinateProfileMethod extends ProfileMethod implements ComponentNameProvider
{
    /**
     * Localized names returned by getNameForComponent.
     */
    private static final @StarField("X Component")
    String X_COMPONENT_NAME = Localizer.getField("X_COMPONENT_NAME");
    private static final @StarField("Y Component")
    String Y_COMPONENT_NAME = Localizer.getField("Y_COMPONENT_NAME");
    private static final @StarField("Z Component")
    String Z_COMPONENT_NAME = Localizer.getField("Z_COMPONENT_NAME");

    /**
     * Indexes 0, 1 and 2 read the X, Y and Z profiles; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] _profileKeys =
    {
        "XProfile","YProfile", "ZProfile"
    };

    /**
     * Constructor.
     *
     * @param csoKey csoKey
     */
    public CompositeCoordinateProfileMethod(ClientServerObjectKey csoKey)
    {
        super(csoKey);
    }

    /**
     * Returns the profile object at the specified index.
     *
     * @return the profile object at the specified index
     */
    public ScalarProfile getProfile(int i)
    {
        return (ScalarProfile) getClientServerObject(_profileKeys[i]);
    }

    /**
     * Returns the X profile object.
     *
     * @return the X profile object.
     */
    public ScalarProfile getXProfile()
    {
        return getProfile(0);
    }

    /**
     * Returns the Y profile object.
     *
     * @return the Y profile object.
     */
    public ScalarProfile getYProfile()
    {
        return getProfile(1);
    }

    /**
     * Returns the Z profile object.
     *
     * @return the Z profile object.
     */
    public ScalarProfile getZProfile()
    {
        return getProfile(2);
    }

    /**
     * Returns the number of profiles in the composite profile method.
     *
     * @return the number of profiles in the composite profile method
     */
    public int getProfileNum()
    {
        // Children and journaling cover only the first ProfileNum profiles, and a value above 3
        // makes them throw.
        return getInt("ProfileNum");
    }

    @Override
    public boolean isEmpty()
    {
       // Always reports non-empty, whatever ProfileNum is.
       return false;
    }

    @Override
    public Collection<Object> getChildren()
    {
        Vector<Object> objects = new Vector<>();
        for (int i = 0; i < getProfileNum(); i++)
        {
            objects.add(getProfile(i));
        }

        return objects;
    }

    @Override
    protected void firePropertyChange(String property)
    {
        super.firePropertyChange(property);
        // Also notifies the changed observable so its observers see property changes.
        getChangedObservable().notifyObservers();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";

        // A child journals as "<symbol>.getProfile(i)" only if it is found by identity within the
        // first ProfileNum profiles.
        for (int i=0; i!=getProfileNum(); ++i)
        {
            if (child == getProfile(i))
            {
                j = j + "getProfile(" + i + ")";
                return j;
            }
        }

        return super.journalChild(child);
    }

    @Override
    public String getNameForComponent(Object obj)
    {
        // Unlike getChildren, this checks all three profiles by identity, regardless of
        // ProfileNum.
        if (obj == getProfile(0))
            return X_COMPONENT_NAME;
        else if (obj == getProfile(1))
            return Y_COMPONENT_NAME;
        else if (obj == getProfile(2))
            return Z_COMPONENT_NAME;

        // An empty string, never null, for an object that is not one of the profiles.
        return "";
    }
}
