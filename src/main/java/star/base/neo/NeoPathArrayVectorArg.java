package star.base.neo;

import java.util.Collection;
import java.util.Iterator;

/**
 * NeoPathArrayVectorArg is a representation of a vector of string arrays.
 * <p>
 * Every path with in the list of string arrays is converted via the Neo resolvePath
 * function.
 * </p>
 */
public class NeoPathArrayVectorArg extends StringArrayVectorArg
{
    /**
     * Default constructor
     * <p>
     * The items passed in _must_ be of String[].
     * </p>
     * @param items The collection of objects to stringify
     */
    public NeoPathArrayVectorArg(Collection items)
    {
        super(items);
    }

    /**
     * @see star.base.neo.StringArrayVectorArg#getElements()
     */
    @Override
    protected String getElements()
    {
        String asString = new String();

        Iterator i = _items.iterator();

        while(i.hasNext())
        {
            // Every item must be a String[]; any other type throws ClassCastException here.
            String sArray[] = (String[]) i.next();
            asString += "{";
            for(int index = 0; index < sArray.length; index++)
            {
                String objq = "\"" + sArray[index] + "\"";
                // Each backslash is doubled, so C:\a is written as resolvePath("C:\\a").
                asString += "resolvePath("+ objq.replaceAll("\\\\", "\\\\\\\\") +")";

                // Commas go between elements only; an empty array gives "{}", and arrays are
                // joined by ",".
                if(index != sArray.length -1)
                {
                    asString += ",";
                }
            }
            asString += "}";
            if(i.hasNext())
            {
                asString += ",";
            }
        }

        return asString;
    }
}
