/*
 * Tree node for a derived data group. Each child becomes a plain DerivedDataNode; subclasses
 * override createNode to pick other node types or to skip children.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.base.report.DerivedData;
import star.base.report.DerivedDataGroup;
import star.coremodule.StarBeanNode;

/**
 * The classes which inherit from this class have a node in the object tree.
 */
public class DerivedDataCollectorNode extends ClientServerObjectNode
{
    public DerivedDataCollectorNode(DerivedDataGroup collector) throws IntrospectionException
    {
        super(collector, collector);

        _collector = collector;
    }

    public DerivedDataGroup getDerivedDataGroup()
    {
        return _collector;
    }

    protected DerivedDataGroup _collector;

    /**
     * The cast requires every child object to be a DerivedData; any other type throws
     * ClassCastException.
     */
    protected StarBeanNode createNode(Object obj) throws IntrospectionException
    {
        return new DerivedDataNode((DerivedData)obj);
    }
}
