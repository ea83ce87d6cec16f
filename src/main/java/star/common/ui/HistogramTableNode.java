/*
 * Tree node for a histogram table that relies entirely on the auto-updating table node behavior.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.HistogramTable;

public class HistogramTableNode extends AutoUpdateTableNode
{
    public HistogramTableNode(HistogramTable aTable) throws IntrospectionException
    {
        super(aTable);
    }
}
