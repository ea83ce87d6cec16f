/*
 * Holds one xsl:key definition (its name, match pattern and use expression) and appends it to
 * stylesheet text being built. The three values are inserted as given, without escaping, so they
 * must already be valid inside double-quoted XML attributes.
 */
package star.summary.transform;

import java.util.Formatter;

///////////////////////////////////////////////////////////////////////////////
/**
 * A transform index specification.
 */
class TransformIndex
{
    /////////////////////////////////////////////////////////////////
    // CONSTANTS
    private static final String INDEX_SPECIFIER_FORMAT = "<xsl:key name=\"%s\" match=\"%s\" use=\"%s\"/>";
    
    /////////////////////////////////////////////////////////////////
    // MEMBERS
    private final String _name;
    private final String _path;
    private final String _identifier;
    
    /////////////////////////////////////////////////////////////////
    // CONSTRUCTION
    TransformIndex(String strName, String strPath, String strIdentifier)
    {
        _name = strName;
        _path = strPath;
        _identifier = strIdentifier;
    }
    
    /////////////////////////////////////////////////////////////////
    // METHODS
    void writeTransformSegment(StringBuilder sbrTransform)
    {
        // The Formatter appends directly to the caller's builder, so the method returns nothing.
        final Formatter fmtr = new Formatter(sbrTransform);
        fmtr.format(INDEX_SPECIFIER_FORMAT,
            _name, 
            _path, 
            _identifier);
    }
}
