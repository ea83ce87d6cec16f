/*
 * Filters data-source candidates so that a given source never accepts itself. Once anything is
 * selected, it also accepts only candidates whose output dimension matches the first selected
 * source, then defers to the base filter.
 */
package star.vis;

import java.util.Collection;
import java.util.Iterator;

import star.common.DataSource;

public class NotMeDataSourceFilter extends DataSourceFilter
{
    private DataSource _me = null;

    public NotMeDataSourceFilter(DataSource me)
    {
        super();

        _me = me;
    }

    public boolean filterObject(Object candidate)
    {
        // This is a reference comparison, checked before the selection or the base filter.
        if(_me == candidate)
            return false;
        
        Collection selected = getSelectedObjects();
        if(selected.size() == 0 || _ignoreSelected)
            return super.filterObject(candidate);
        else
        {
            // find out the output dimension
            // of the first datasource selected..

            DataSource aSource = null;
            int dim;
            Iterator it = selected.iterator();

            if(it.hasNext())
                aSource = (DataSource) it.next();

            if(aSource != null)
            {
                dim = aSource.getOutputDimension();
                // A first selection of dimension 0 or less rejects every candidate; a first
                // selection of dimension 3 admits only candidates that also report 3.
                if(dim > 0)
                    if(dim == ((DataSource) candidate).getOutputDimension())
                        return super.filterObject(candidate);
            }
            return false; // if we get here false it is
        }
    }
}
