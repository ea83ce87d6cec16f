package star.common;

import java.util.Collection;
import java.util.Optional;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class for holding profile data.
 * This class wraps a collection of profile methods, one of which is active.
 *
 */

@StarBean(display = "Profile", hint = "Profile")

public class Profile extends ClientServerObject {

    /**
     * Construct a Profile instance with the specified key.
     * @param key key
     */
    public Profile(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the parent simulation object.
     * 
     * @return the parent simulation object
     */
    public Simulation getSimulation() {
        return Simulation.getInstance(this);
    }
    
    /**
     * Get the method being used by this profile.
     * 
     * @return the active method
     */
    @StarBeanProperty(display = "Method", hint = "Profile Method")
    public ProfileMethod getMethod() {
        return (ProfileMethod)getClientServerObject("Method");
    }
    
    /**
     * Set the profile method to be used.
     *
     * @param v the method
     */
    public void setMethod(ProfileMethod v) {
        // Activates the profile's own method whose class matches v; v itself is never stored. The
        // property is set silently, then one change is fired with v's class as argument. Throws
        // NeoException if the profile owns no such method.
        ProfileMethod m = getMethodOfType(v.getClass());
        setSilently("Method", m);
        firePropertyChange("Method", new NeoClassArgument(v.getClass()));
    }

    /**
     * Get the given ProfileMethod and activate it.
     * 
     * @param clazz the class of the ProfileMethod
     * @return the given ProfileMethod
     */
    public <T extends ProfileMethod> T getMethod(Class<T> clazz) {
        // Returns without firing anything when the active method has exactly this class; a
        // subclass does not count as a match.
        ProfileMethod method = getMethod();
        if (method.getClass().equals(clazz))
            return (T)method;

        // Otherwise the matching owned method becomes active, and a change fires without a class
        // argument.
        T m = getMethodOfType(clazz);
        setSilently("Method", m);
        firePropertyChange("Method");
        return m;        
    }
    
    /**
     * Set the Method to the ProfileMethod of the given class.
     *
     * @param clazz the class of the ProfileMethod
     */
    public <T extends ProfileMethod> void setMethod(Class<T> clazz) {
        // Throws NeoException when the profile owns no method of this type.
        setMethod(getMethodOfType(clazz));        
    }

    @StarBeanProperty(display = "Dimensions", hint = "Physical dimensions", readOnly = true)
    public Dimensions getDimensions() {
        return new Dimensions(getIntVector("DimensionsVector"));
    }
    
    /**
     * Gets all the different ProfileMethods used by this Profile.
     * 
     * @return a Vector of the ProfileMethods
     */
    public Vector<ProfileMethod> getMethods() {
        return getObjectVector("Methods");
    }

    /**
     * Exact class matches win over subclass matches. With methods A and B, where B extends A,
     * asking for A returns A even if B is listed first. The result is empty when nothing fits.
     */
    public <T extends ProfileMethod> Optional<T> hasMethodOfType(Class<T> clazz) {
        for (ProfileMethod candidate : getMethods()) {
            if (candidate.getClass().equals(clazz)) {
                return Optional.of((T)candidate);
            }
        }
        for (ProfileMethod candidate : getMethods()) {
            if (clazz.isAssignableFrom(candidate.getClass())) {
                return Optional.of((T)candidate);
            }
        }
        return Optional.empty();
    }

    protected <T extends ProfileMethod> T getMethodOfType(Class<T> clazz) {
        Optional<T> candidate = hasMethodOfType(clazz);
        if (candidate.isPresent()) {
            return candidate.get();
        }
        // Throw error
        NeoProperty props = new NeoProperty();
        props.put("Class", clazz.toString());
        props.put("Profile", this);
        // The exception reports both the requested class and this profile.
        throw new NeoException("ProfileMethod not found in Profile", props);
    }

    public boolean isEmpty() {
        return false;
    }

    /**
     * Only the active method is a child, so inactive methods are not shown.
     */
    public Collection<Object> getChildren() {
        Vector<Object> objects = new Vector<Object>();
        objects.add(getMethod());
        return objects;
    }       

    @Override
    protected void firePropertyChange(String property) {
        super.firePropertyChange(property);
        // Observers of the changed observable are notified after every property change, in
        // addition to the normal event.
        getChangedObservable().notifyObservers();
    }
        
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // The active method is journalled as getMethod with its class, so replaying the journal
        // activates it again by class.
        if (child == getMethod()) {
            j += "getMethod(" + new NeoClassArgument(child.getClass()).asJournal(child.getJournal()) + ")";
        }
        else
            j =  super.journalChild(child);
        return j;
    }       
}
