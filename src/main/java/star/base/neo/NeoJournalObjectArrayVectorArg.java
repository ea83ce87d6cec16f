package star.base.neo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Helper class for converting vectors of arrays of NeoJournalObjects into
 * journable arguments.
 */
public class NeoJournalObjectArrayVectorArg 
extends VectorArgument 
{
    public NeoJournalObjectArrayVectorArg(Collection items) { super(items, "NeoJournalObjectArrayVector", "Object []"); }
    /**
     * Returns a string containing just the comma-delimited list of elements of the collection.
     */
    protected String getElements()
    {
        String asString = new String();
        for (Iterator i = _items.iterator(); i.hasNext(); ) {
            // Each item must be an Object[] whose elements are all NeoJournalObjects, or the casts
            // throw ClassCastException.
            Object[] dArray = (Object[]) i.next();
            // Example: arrays [a, b] and [c] give "{a,b},{c}". An empty array gives "{}" and an
            // empty collection gives "".
            asString += "{";
            for (int index = 0; index < dArray.length; index++) {
                NeoJournalObject njo = (NeoJournalObject) dArray[index];
                asString += njo.asJournalSymbol();
                if (index != dArray.length - 1) {
                    asString += ",";
                }
            }
            asString += "}";
            if (i.hasNext()) {
                asString += ",";
            }
        }
        return asString;
    }

}
