/*
 * Presents a list of data sets as a grid in which each data set fills two adjacent columns, its X
 * values and then its Y values. The row count is the length of the longest data set. Adding or
 * detaching one set fires a column-count change, while detaching all of them fires a full data
 * reset.
 */
package star.common.graph;

import com.klg.jclass.table.data.JCVectorDataSource;

import java.util.Vector;

/**
 * Table data source so that DataSet
 * information can be rendered
 * in a data-grid
 *
 */
public class TableDataSetManager extends JCVectorDataSource
{
    /**
     * List order fixes column order: the data set at index i owns columns 2i and 2i+1.
     */
    protected Vector<DataSet> datasets         = new Vector<>();
    protected TableDataDisplay tableDataDisplay = null;
    public void addDataSet( DataSet ds )
    {
        // A set already in the list is ignored, so it never takes two column pairs and no event
        // fires.
        if ( !this.datasets.contains( ds) )
        {
            this.datasets.add( ds );
            fireNumColumnsChanged();
        }
    }

    public void detachDataSet( DataSet ds )
    {
        if ( this.datasets.contains( ds ) )
        {
            this.datasets.remove( ds );
            fireNumColumnsChanged();
        }
    }

    public void detachAllDataSets()
    {
        this.datasets.removeAllElements();
        fireDataReset();
    }

    public Object getTableColumnLabel( int col )
    {
        // Example: col 5 gives series 2 and remainder 1, so the label is the Y label of the third
        // data set.
        int series      = col/2;
        int remainder   = col%2;
        String columnName = "";
        if ( (getNumColumns() > 0) &&
             ( series < this.datasets.size() ))
        {
            DataSet dataSet = this.datasets.get( series );
            if ( remainder == 0)
            {
                columnName = dataSet.getXLabel();
            }
            else
            {
                columnName = dataSet.getYLabel();
            }
            return columnName;
        }
        // Reached when there are no data sets or when col is past the last column pair.
        return null;
    }

    public Object getTableRowLabel(int row)
    {
        String rowValue = new String();
        return String.valueOf(row);
    }

    public int getNumColumns()
    {
        return this.datasets.size()*2;
    }

    /**
     * Example: lengths 3 and 7 give 7.
     */
    public int getMaximumNumRows()
    {
        int maxLength = -Integer.MAX_VALUE;
        for ( DataSet ds: this.datasets)
        {
            int len = ds.getLength();
            if ( len > maxLength )
                maxLength = len;
        }
        // No data sets leave the sentinel untouched, so the grid reports zero rows.
        if ( maxLength == -Integer.MAX_VALUE )
            maxLength = 0;
        return maxLength;
    }

    public int getNumRows()
    {
        return getMaximumNumRows();
    }

    public Object getTableDataItem(int _row, int _column)
    {
        DataSet ds = null;
        // A column past the last pair gives null instead of an index error.
        if ( _column/2 < this.datasets.size() )
            ds = this.datasets.get(_column/2);
        if ( ds == null )
            return null;
        if ( _column%2 == 0 )
            return ds.getXValue( _row );
        else
            return ds.getYValue( _row );
    }
}
