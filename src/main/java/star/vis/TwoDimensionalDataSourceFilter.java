/*
 * Deprecated filter that keeps only DataSource objects that also pass the user filter inherited
 * from PartFilter. getFilteredObjects runs filterObject on each source and collects the survivors
 * in a new Vector.
 */
package star.vis;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.common.DataSource;

@Deprecated
public class TwoDimensionalDataSourceFilter extends PartFilter
{
    @Override
    public boolean filterObject(Object candidate)
    {
        Class classInstance = DataSource.class;
        // Any object that is not a DataSource is rejected before the user filter is called.
        if (classInstance.isInstance(candidate))
        {
            // user filter
            return userFilter(candidate);
        }
        else
        {
            return false;
        }

    }

    @Override
    public Collection getFilteredObjects()
    {
        // A new vector is made on every call, so a null source collection yields an empty result
        // rather than null.
        Vector filterTo = new java.util.Vector();

        if (getSources() != null)
        {
            Class classInstance = DataSource.class;
            for (Iterator it = getSources().iterator(); it.hasNext();)
            {
                Object candidate = it.next();
                if (filterObject(candidate))
                {
                    filterTo.add(candidate);
                }
            }
        }
        return filterTo;
    }
}
