package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * A tensor profile method which takes values from the components of a rank
 * two tensor which has been orientated in a local principal axis coordinate system.
 *
 */

public abstract class PrincipalTensorProfileMethod
    extends ProfileMethod implements ComponentNameProvider {

    /**
     * Construct a profile method which takes values from the components of a rank
     * two tensor which has been orientated in a local principal axis coordinate system.
     *
     * @param key the key
     */
    public PrincipalTensorProfileMethod(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the local X axis.
     *
     * @return the local X axis
     */
    public abstract VectorProfile getXAxis();
    
    /**
     * Gets the local Y axis.
     *
     * @return the local Y axis
     */
    public abstract VectorProfile getYAxis();
    
    /**
     * Property keys for the three diagonal components, indexed 0, 1 and 2 for XX, YY and ZZ.
     */
    private static final String[] _profileKeys =
    {"XProfile", "YProfile", "ZProfile"};

    /**
     * Only indices 0 to 2 exist, and any other index throws ArrayIndexOutOfBoundsException. Loops
     * over profiles are bounded by getProfileNum, which must therefore stay at 3 or below.
     */
    public ScalarProfile getProfile(int i) {
        return (ScalarProfile)getClientServerObject(_profileKeys[i]);
    }

    /**
     * Gets the XX profile.
     *
     * @return the XX profile
     */
    public ScalarProfile getXProfile() {
        return getProfile(0);
    }

    /**
     * Gets the YY profile.
     *
     * @return the YY profile
     */
    public ScalarProfile getYProfile() {
        return getProfile(1);
    }

    /**
     * Gets the ZZ profile.
     *
     * @return the ZZ profile
     */
    public ScalarProfile getZProfile() {
        return getProfile(2);
    }

    /**
     * Read from "ProfileNum"; it sets how many component profiles are listed as children and tried
     * when journalling.
     */
    public int getProfileNum() {
        return getInt("ProfileNum");
    }
}
