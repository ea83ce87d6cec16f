package star.base.neo;

import java.util.Comparator;
import java.util.function.Function;

/**
 * Compare Star-CCM+ version numbers.
 * Versions that cannot be parsed sort first.
 */
class VersionComparator
    implements Comparator<String>
{
    /**
     * Initializes a new version comparator using default version parsing.
     */
    public VersionComparator()
    {
        this( VersionInfo::parseVersion );
    }
    
    
    /**
     * Initializes a new version comparator using the given version parser.
     * Visible for testing.
     *
     * @param versionInfoParser parser turning a version string into a VersionInfo
     */
    VersionComparator( final Function<String, VersionInfo> versionInfoParser )
    {
        _versionInfoParser = versionInfoParser;
        // Strings are compared by their parsed VersionInfo in natural order. Strings that parse to
        // null or fail to parse sort before every parsed version and compare equal to each other.
        _comparator = Comparator.comparing(
                this::createVersionInfo, 
                Comparator.nullsFirst( Comparator.naturalOrder() ) );
    }


    /**
     * Only IllegalArgumentException is mapped to null; any other exception from the parser
     * propagates out of compare. Both strings are parsed again on every comparison.
     */
    private VersionInfo createVersionInfo( final String s )
    {
        try {
            return _versionInfoParser.apply( s );
        } catch ( IllegalArgumentException e ) {
            return null;
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int compare( final String o1, final String o2 )
    {
        return _comparator.compare( o1, o2 );
    }


    private final Function<String, VersionInfo> _versionInfoParser;
    private final Comparator<String> _comparator;
}
