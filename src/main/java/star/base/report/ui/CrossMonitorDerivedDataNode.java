/*
 * Tree node for one cross monitor derived data object, built on MonitorDerivedDataNode, that
 * supplies its context menu and adds the object to clipboard copies under its own flavor. That
 * flavor is the one CrossMonitorDerivedDataCollectorNode.createPasteTypes looks for when it
 * decides whether a paste can create a copy in its group.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.report.CrossMonitorDerivedData;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

/**
 * This class is used to show cross monitor derived data objects within a
 * simulation somewhere (in a derived data collector node).
 */
public class CrossMonitorDerivedDataNode
    extends MonitorDerivedDataNode
{
    /**
     * hasKids goes unchanged to MonitorDerivedDataNode.
     */
    public CrossMonitorDerivedDataNode(CrossMonitorDerivedData crossMonitorDerivedData,
                                       boolean hasKids) throws IntrospectionException
    {
        super(crossMonitorDerivedData, hasKids);
    }

    /**
     * Convenience form for a node without children.
     */
    public CrossMonitorDerivedDataNode(CrossMonitorDerivedData crossMonitorDerivedData) throws IntrospectionException
    {
        this(crossMonitorDerivedData, false);
    }

    /**
     * Null entries act as menu separators, grouping customize, update, the two tabular actions,
     * and then clipboard, delete and rename.
     */
    protected SystemAction[] createActions()
    {
        SystemAction actions[] = new SystemAction[]
        {
            SystemAction.get(SimulationCustomizeAction.class),
            null,
            SystemAction.get(UpdateDerivedDataAction.class),
            null,
            SystemAction.get(ExportTabularAction.class),
            null,
            SystemAction.get(DisplayTabularAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameObjectAction.class)
        };

        return actions;
    }

    // --- Cut Copy Paste support
    public static final DataFlavor CROSS_MONITOR_DERIVEDDATA_FLAVOR =
        new DataFlavor(CrossMonitorDerivedData.class, "CrossMonitorDerivedData");

    /**
     * Wraps the superclass's transferable so every flavor it already offers stays available, then
     * adds CROSS_MONITOR_DERIVEDDATA_FLAVOR on top.
     */
    public Transferable clipboardCopy() throws IOException
    {
        final ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(CROSS_MONITOR_DERIVEDDATA_FLAVOR)
        {
            protected Object getData()
            {
                // Evaluated only when a paste target asks for this flavor, and returns the derived
                // data field itself rather than a snapshot.
                return _derivedData;
            }
        });
        return et;
    }
}
