/*
 * Narrows the inherited data-source filter: while a selection exists and is not ignored, a
 * candidate passes only if its output dimension equals the first selected source's.
 */
package star.vis;

import java.util.Collection;
import java.util.Iterator;

import star.common.DataSource;

public class SameDimensionDataSourceFilter extends DataSourceFilter
{
    @Override
    public boolean filterObject(Object o)
    {
        Collection selected = getSelectedObjects();
        if (selected.size() == 0 || _ignoreSelected == true)
            return super.filterObject(o);

        Iterator iterator = selected.iterator();
        DataSource aSource = null;
        if (iterator.hasNext())
            aSource = (DataSource) iterator.next();
        if (aSource != null)
        {
            int dim = aSource.getOutputDimension();

            // A dimension of zero or less rejects every candidate.
            if ((dim > 0) && (dim == ((DataSource) o).getOutputDimension()))
                return super.filterObject(o);
        }
        return false;
    }
}
