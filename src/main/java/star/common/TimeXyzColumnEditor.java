/*
 * Fills a combo editor with column choices taken from the node's time series options, copied into
 * a new Vector.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class TimeXyzColumnEditor extends NodeComboPropertyEditor
{
    public TimeXyzColumnEditor()
    {
    }

    @SuppressWarnings("unchecked")
    public Collection getOptions(Node node)
    {
        // Throws ClassCastException if the node does not implement TimeSeriesOptionsProvider.
        TimeSeriesOptionsProvider xyzNode = (TimeSeriesOptionsProvider) node;
        
        Vector options = new Vector(xyzNode.getTimeSeriesOptions());

        return options;
    }
}
