package star.common;

import java.beans.IntrospectionException;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.StringHelper;
import star.coremodule.StarIntrospector;
import star.locale.annotation.StarBean;

/**
 * Used to determine the value of a variable at a given point.
 *
 */

@StarBean(display ="Method", hint ="Profile method")
public abstract class ProfileMethod extends ClientServerObject {

    /**
     * Key for the optional source profile that getSourceProfile reads.
     */
    private static String SOURCE_PROFILE_TAG = "SourceProfile";

    /**
     * Construct a Profile Method instance with the specified key. 
     * @param key  the key
     */
    protected ProfileMethod(ClientServerObjectKey key) {
        super(key);
    }
    
    /**
     * Gets the profile of which this profile method is a child.
     * 
     * @return the parent profile
     */
    public Profile getProfile() {
        // The cast assumes the parent is a Profile; getSimulation depends on it.
        return (Profile)getParent();
    }

    /**
     * Returns the source Profile object if it exists. Otherwise, null is returned.
     *
     * @param <T> type of the source profile
     * @return the source profile object or null.
     */
    public <T extends Profile> T getSourceProfile() {
        // Unchecked cast: the caller's T is not verified, so a wrong T fails only where the result
        // is used.
        return (T)getClientServerObject(SOURCE_PROFILE_TAG);
    }

    /**
     * Gets the parent simulation object.
     * 
     * @return the parent simulation object
     * 
     */
    public Simulation getSimulation() {
        return getProfile().getSimulation();
    }
    
    /**
     * Get the name of the Profile Method.
     * 
     * @return the name
     */
    public String toString() {
        try {
            // Uses the bean display name. If introspection fails, it falls back to the short class
            // name.
            return StarIntrospector.getBeanInfo(getClass()).getBeanDescriptor().getDisplayName();
        } catch (IntrospectionException e) {
            return StringHelper.getJustClassName(this);
        }
    }
    
    /**
     * @return true
     */
    public boolean inlineJournalSymbol() {
        return true;
    }
    
    /**
     * Subclasses can override this to be hidden in a ProfileMethodEditor
     */
    public boolean hide() {
        // When true, ProfileMethodEditor leaves this method out of its options.
        return false;
    }

    /**
     * Return true if the other object has the same class as this one.
     *
     * @param other the other object
     * @return true if the other object has the same class as this one
     */
    public boolean equals(Object other) {
        // Equality depends only on the runtime class, so two instances of the same subclass are
        // equal whatever their keys or properties.
        if (this == other) {
            return true;
        }

        if (other == null || other.getClass() != getClass()) {
            return false;
        }

        {
            return true;
        }
    }    
}
