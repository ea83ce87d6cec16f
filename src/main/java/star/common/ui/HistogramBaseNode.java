/*
 * Base tree node for histogram objects. It wraps the object as both base arguments and forbids
 * renaming and deletion, which subclasses inherit.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.HistogramBase;

public class HistogramBaseNode extends ClientServerObjectNode
{
    public HistogramBaseNode(HistogramBase histogramBase) throws IntrospectionException
    {
        super(histogramBase, histogramBase);
    }

    @Override
    public boolean canRename()
    {
        return false;
    }

    @Override
    public boolean canDestroy()
    {
        return false;
    }
}
