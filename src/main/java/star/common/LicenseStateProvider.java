package star.common;

/**
 * An interface to represent an object that provides a state that might effect
 * certain interactions in the UI.
 */
public interface LicenseStateProvider
{
    /**
     * Returns true if this provider is considered licensed (in an appropriate
     * state).
     *
     * @return true if this provider is considered licensed (in an appropriate
     *         state).
     */
    boolean isLicensed();

    /**
     * Returns a {@link LicenseRank} that represents this objects level of condition
     * based on the license level. This typically means that higher licenses have
     * less restrictions than lower licenses.
     *
     * @return a {@link LicenseRank} that represents this objects level of condition
     *         based on the license level.
     */
    LicenseRank permissionRank();

    /**
     * Returns the 'unlicensed' message that describes the license issue.
     * 
     * @return the 'unlicensed' message that describes the license issue.
     */
    String unlicensedMessage();
}
