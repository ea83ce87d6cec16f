package star.base.neo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Helper class for converting Vectors of NeoJournalObjects to journable arguments.
 */
@Deprecated
public class NeoJournalObjectVectorArg 
extends VectorArgument 
{
    public NeoJournalObjectVectorArg(Collection items) { super(items, "NeoObjectVector", "Object"); }
    /**
     * Returns a string containing just the comma-delimited list of elements of the collection.
     */
    protected String getElements()
    {
        String asString = new String();
        for (Iterator i = iterator(); i.hasNext(); ) {
            // Every element must be a NeoJournalObject. Output looks like "a, b, c", with a space
            // after each comma, unlike the array variant, which uses plain commas.
            NeoJournalObject obj = (NeoJournalObject) i.next();
            asString += obj.asJournalSymbol();
            if (i.hasNext()) {
                asString += ", ";
            }
        }
        return asString;
    
    }
}
