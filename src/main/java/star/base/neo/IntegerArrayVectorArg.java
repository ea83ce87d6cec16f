/*
 * Journal argument for a collection of Integer arrays, labeled IntegerArrayVector with element
 * type int [], that overrides how the elements are spelled out.
 */
package star.base.neo;

import java.util.Collection;
import java.util.Iterator;

public class IntegerArrayVectorArg
    extends VectorArgument
{
    public IntegerArrayVectorArg (final Collection items) {
        super(items,"IntegerArrayVector","int []");
    }

    /**
     * Writes each array in braces with commas and no spaces, joined by commas. For example, arrays
     * {1,2} and {3} give "{1,2},{3}", and an empty array gives "{}".
     */
    @Override
	protected String getElements() {
        String asString = new String();
        for (final Iterator i = _items.iterator(); i.hasNext(); ) {
            final Integer dArray[] = (Integer [])i.next();
            asString += "{";
            for (int index = 0; index < dArray.length; index++) {
                asString += dArray[index];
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
