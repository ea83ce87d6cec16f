/*
 * Tree node for one ProbeTimeHistoryImportedModelDerivedData, built on the mapped time history
 * imported-model node. Unlike the point nodes, its one-argument constructor defaults hasKids to
 * true. It returns the wrapped item with its exact type, offers customize, update, multi-item
 * export and clipboard actions, and passes the parent's child keys through. On copy, it adds the
 * item under a probe time history flavor alongside the parent's clipboard content.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.report.ProbeTimeHistoryImportedModelDerivedData;
import star.coremodule.actions.ExportMultiImportedModelDerivedDataAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

/**
 * Probe Time History report node type
 *
 */
public class ProbeTimeHistoryImportedModelDerivedDataNode extends MappedTimeHistoryImportedModelDerivedDataNode
{
    
    /**
     * Create a new ProbeTimeHistoryImportedModelDerivedDataNode
     *
     * @param probeTimeHistoryImportedModelDerivedData ProbeTimeHistoryImportedModelDerivedData to create node from
     *
     * @exception IntrospectionException incorrect introspection
     */
    public ProbeTimeHistoryImportedModelDerivedDataNode
    (ProbeTimeHistoryImportedModelDerivedData probeTimeHistoryImportedModelDerivedData, boolean hasKids)
    throws IntrospectionException
    {
        super( probeTimeHistoryImportedModelDerivedData, hasKids);
    }
    public ProbeTimeHistoryImportedModelDerivedDataNode
    (ProbeTimeHistoryImportedModelDerivedData probeTimeHistoryImportedModelDerivedData)
    throws IntrospectionException
    {
        // Defaults hasKids to true, so a node built this way can have children.
        this( probeTimeHistoryImportedModelDerivedData, true);
    }


    
    public ProbeTimeHistoryImportedModelDerivedData getProbeTimeHistoryImportedModelDerivedData()
    {
        // Narrows the parent's getDerivedData by a cast; the constructors accept only this type,
        // so the cast holds for the object they pass to the parent.
        return (ProbeTimeHistoryImportedModelDerivedData) getDerivedData();
    }
    
    /**
     * Return the actions associated with this node
     * @return Actions
     */
    protected SystemAction[] createActions()
    {
        // Null entries are separators, giving four groups, with the clipboard, delete and rename
        // actions last.
        return new SystemAction[]
        {
            SystemAction.get( SimulationCustomizeAction.class ),
            null,
            SystemAction.get( UpdateDerivedDataAction.class ),
            null,
            SystemAction.get( ExportMultiImportedModelDerivedDataAction.class ),
            null,
            SystemAction.get( CopyAction.class ),
            SystemAction.get( PasteAction.class ),
            SystemAction.get( DeleteAction.class ),
            SystemAction.get( RenameObjectAction.class )
        };
    }

    /**
     * Returns the parent's keys unchanged, but the cast requires them to be a Vector at runtime;
     * any other Collection throws ClassCastException here.
     */
    protected Collection getChildrenKeys() {
        return (Vector) super.getChildrenKeys();
    }

    /**
     * Flavor identifying the node
     */
    public static final DataFlavor PROBE_TIMEHISTORY_IMPORTEDMODEL_DERIVEDDATA_FLAVOR
        = new DataFlavor (ProbeTimeHistoryImportedModelDerivedData.class,
                                                    "ProbeTimeHistoryImportedModelDerivedData");
    /** Return clipboard */
    public Transferable clipboardCopy() throws IOException
    {
        // Wraps the parent's clipboard content so the probe time history flavor can be added to
        // it.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        // When this flavor is requested, getData returns the wrapped derived data object itself.
        et.put( new ExTransferable.Single( PROBE_TIMEHISTORY_IMPORTEDMODEL_DERIVEDDATA_FLAVOR ) {
            protected Object getData()
            {
                return _derivedData;
            }
        });

        // The result answers both the parent's flavors and
        // PROBE_TIMEHISTORY_IMPORTEDMODEL_DERIVEDDATA_FLAVOR.
        return et;
    }

    
}
