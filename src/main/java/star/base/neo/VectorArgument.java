package star.base.neo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Vector is the abstract base class for all vector-like arguments,
 * i.e. argument that represents a series of values such as a vector-like
 * construct a (x, y, z) vector.
 */
public abstract class VectorArgument implements NeoJournableArgument
{

    /**
     * Protected constructor for Vector-like arguments.
     *
     * @param items collection of vector elements
     * @param sNeoType NeoType string
     * @param sItemType item type
     */
    protected VectorArgument( final Collection items,
                              final String sNeoType,
                              final String sItemType )
    {
        _items    = items;
        _neoType  = sNeoType;
        _itemType = sItemType;
    }

    // Implements NeoJournableArgument as a single function call.
    public String asJournal()
    {
        // With types A and B and items 1, 2, 3 this yields "new A(new B[] {1, 2, 3})".
        return "new " + _neoType + "(new " + _itemType
            + "[] {" + getElements() +"})";
    }


    /**
     * Returns comma-separated list of the elements of the vector.
     *
     * @return a string containing a comma-separated list of the elements
     * of the vector.
     */
    protected String getElements()
    {
        // An empty collection gives an empty string. A null element throws NullPointerException on
        // toString.
        StringBuilder asString = new StringBuilder();
        Iterator i = _items.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            asString.append(obj.toString());
            if (i.hasNext()) {
                asString.append(", ");
            }
        }
        return asString.toString();
    }


    protected Iterator iterator()
    {
        return _items.iterator();
    }


    private String _neoType;
    private String _itemType;
    /**
     * The collection is stored as given, so later changes to it show up in getElements, asJournal
     * and iterator.
     */
    protected Collection _items;
}
