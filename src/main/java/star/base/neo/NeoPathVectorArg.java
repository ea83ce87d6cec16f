package star.base.neo;

import java.util.Iterator;
import java.util.List;

/**
 * NeoPathVectorArg is a representation of a vector of strings.
 * <p>
 * Every path with in the list of strings is converted via the Neo resolvePath
 * function.
 * </p>
 */
public class NeoPathVectorArg extends StringVectorArg
{
    /**
     * Default constructor
     * @param paths The list of paths
     */
    public NeoPathVectorArg(List<?> paths)
    {
        super(paths);
    }

    /**
     * @see StringVectorArg#getElements()
     */
    @Override
    protected String getElements()
    {
        String asString = new String();

        Iterator<?> i = iterator();

        while(i.hasNext())
        {
            Object obj = i.next();
            // A null element throws NullPointerException here.
            String objq = "\"" + obj.toString() + "\"";
            // Each backslash is doubled, so C:\a becomes resolvePath("C:\\a").
            asString += "resolvePath(" + objq.replaceAll("\\\\", "\\\\\\\\") + ")";
            if(i.hasNext())
            {
                // Elements are joined by ", ", with no separator after the last.
                asString += ", ";
            }
        }

        return asString;
    }
}
