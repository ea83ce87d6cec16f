/*
 * Routes objects dropped onto an XY plot by their type. The constructor registers the accepted
 * flavors on the inherited dataFlavors list. For a single transfer, importData sends part groups
 * to dropParts as their members, tables to new external data sets on the plot, and other named
 * objects to dropPart. Anything else is left to the superclass. processMultiTransferable splits a
 * mixed selection into named objects and tables, then drops each group in one batch.
 */
package star.common;

import java.awt.datatransfer.Transferable;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JComponent;

import star.base.neo.NamedObject;
import star.common.graph.DataSet;
import star.common.ui.BoundaryNode;
import star.common.ui.PartCollectorNode;
import star.common.ui.PartNode;
import star.common.ui.RegionNode;
import star.common.ui.SegmentNode;
import star.common.ui.TableNode;

/**
 * Class for XY plot transfer actions, such as drag and drop.
 */
@Deprecated
public class XYPlotTransferHandler extends AnalysisPlotTransferHandler {
    private XYPlot _window;

    public XYPlotTransferHandler(XYPlot plot) {
        super(plot);

        _window = plot;

        // Each flavor added here is one more kind of tree node the plot will accept from a drag.
        dataFlavors.add(PartNode.PART_FLAVOR);
        dataFlavors.add(BoundaryNode.BOUNDARY_FLAVOR);
        dataFlavors.add(RegionNode.REGION_FLAVOR);
        dataFlavors.add(PartCollectorNode.COLLECTOR_FLAVOR);
        dataFlavors.add(SegmentNode.SEGMENT_FLAVOR);
        dataFlavors.add(TableNode.TABLE_FLAVOR);
    }

    private void dropTable(Table t) {
        ExternalDataSet ds = t.createDataSet(_window);
        _window.getExternal().addSet(ds);
    }

    private void dropTables(Collection<Table> tables) {
        // Collecting every table's data set first lets all of them be passed to the plot's
        // external data in a single addSets call.
        Vector<DataSet> sets = new Vector<DataSet>();
        for (Table t : tables) {
            ExternalDataSet ds = t.createDataSet(_window);
            sets.add(ds);
        }
        _window.getExternal().addSets(sets);
    }

    @Override
    public boolean importData(JComponent c, Transferable transferable) {
        Object o = getTransferObject(transferable);
        if (o instanceof PartGroup) {
            dropParts(((PartGroup) o).getObjects());
        } else if (o instanceof Table) {
            dropTable((Table) o);
        } else if (o instanceof NamedObject) {
            dropPart((NamedObject) o);
        } else {
            return super.importData(c, transferable);
        }

        return true;
    }

    @Override
    public boolean processMultiTransferable(Collection<Object> objs) {
        Vector<NamedObject> sources = new Vector<NamedObject>();
        Vector<Table> tables = new Vector<Table>();
        for (Object o : objs) {
            // Objects that are neither a table nor a named object are skipped. The method still
            // returns true, even for an empty selection.
            if (o instanceof Table) {
                tables.add((Table) o);
            } else if (o instanceof NamedObject) {
                sources.add((NamedObject) o);
            }
        }
        dropParts(sources);
        dropTables(tables);
        return true;
    }
}
