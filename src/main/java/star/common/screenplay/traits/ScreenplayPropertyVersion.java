package star.common.screenplay.traits;

import java.util.HashMap;
import java.util.Map;

import star.annotation.Internal;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;

/**
 * Version and 'deprecated' flag of a screenplay property.
 * <p>
 * Together with the CSO-ID, the TypeID and the property id this version and
 * the deprecated information can be combined to the full hash key of the
 * property.
 */
@Internal
public class ScreenplayPropertyVersion
{
    public ScreenplayPropertyVersion(int version, boolean deprecated)
    {
        this.version = version;
        this.deprecated = deprecated;
    }

    /**
     * Return the values for version and deprecation flag based on a given
     * property hash.
     */
    static public ScreenplayPropertyVersion fromHash(long hash)
    {
        // The version is read from the magnitude; a deprecated hash is negative, and its top bits
        // would otherwise give the wrong version. Example: -844433585668103 yields version 3,
        // deprecated.
        boolean deprecated = Util.isDeprecated(hash);
        if (deprecated) {
            hash *= -1L;
        }

        // Extract version.
        return new ScreenplayPropertyVersion(
            (int)((hash & 0xffff000000000000L) >> 48),
            deprecated);
    }

    static public ScreenplayPropertyVersion get(ScreenplayProperty screenplayProperty)
        throws NeoException
    {
        ScreenplayPropertyVersion version = null;

        // If this gets triggered we have to ensure that the ScreenplayManager
        // gets initialized prior to any screenplay property versions have to be
        // retrieved.
        if (Map.isEmpty()) {
            // get never returns null. It throws when Map has not been filled at all, and
            // separately when the given property has no entry.
            throw new NeoException("ScreenplayPropertyVersion Map is empty, "
                + "but should have been populated by ScreenplayManager.",
                NeoErrorManager.EXCEPTION_WITH_DETAILS);
        } else {
            version = Map.get(screenplayProperty);

            if (version == null) {
                throw new NeoException("ScreenplayPropertyVersion.get: key '"
                    + screenplayProperty.toString()
                    + "' not found in Map.",
                    NeoErrorManager.EXCEPTION_WITH_DETAILS);
            }
        }
        return version;
    }

    /**
     * Entries are put here from outside this class; get depends on it being populated before the
     * first lookup.
     */
    @Internal
    public static final Map<ScreenplayProperty,ScreenplayPropertyVersion> Map =
        new HashMap<ScreenplayProperty,ScreenplayPropertyVersion>();

    public final int version;
    public final boolean deprecated;
}
