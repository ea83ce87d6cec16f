/*
 * Tree node for one PointImportedModelDerivedData that offers customize, update, tabular export
 * and display, and clipboard actions. On copy, it extends the parent's clipboard content with the
 * wrapped item under POINT_IMPORTEDMODEL_DERIVEDDATA_FLAVOR. The point imported-model collector
 * node checks for that flavor when it offers a paste.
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

import star.base.report.PointImportedModelDerivedData;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

/**
 * Point imported derived data node type
 *
 */
public class PointImportedModelDerivedDataNode extends ImportedDerivedDataNode
{
    
    /**
     * Create a new PointImportedModelDerivedDataNode
     *
     * @param pointImportedModelDerivedData PointImportedModelDerivedData to create node from
     *
     * @exception IntrospectionException incorrect introspection
     */
    public PointImportedModelDerivedDataNode
    (PointImportedModelDerivedData pointImportedModelDerivedData, boolean hasKids)
    throws IntrospectionException
    {
        super( pointImportedModelDerivedData, hasKids );
    }
    /**
     * Defaults hasKids to false, the same value the collector's createNode uses.
     */
    public PointImportedModelDerivedDataNode
    (PointImportedModelDerivedData pointImportedModelDerivedData)
    throws IntrospectionException
    {
        this( pointImportedModelDerivedData, false);
    }

    /**
     * Return the actions associated with this node
     * @return Actions
     */
    protected SystemAction[] createActions()
    {
        // Null entries are separators, giving five groups, with copy, paste, delete and rename
        // together at the end.
        return new SystemAction[]
        {
            SystemAction.get( SimulationCustomizeAction.class ),
            null,
            SystemAction.get( UpdateDerivedDataAction.class ),
            null,
            SystemAction.get( ExportTabularAction.class ),
            null,
            SystemAction.get( DisplayTabularAction.class ),
            null,
            SystemAction.get( CopyAction.class ),
            SystemAction.get( PasteAction.class ),
            SystemAction.get( DeleteAction.class ),
            SystemAction.get( RenameObjectAction.class )
        };
    }

    /**
     * Flavor identifying the node
     */
    public static final DataFlavor POINT_IMPORTEDMODEL_DERIVEDDATA_FLAVOR
        = new DataFlavor (PointImportedModelDerivedData.class,
                          "PointImportedModelDerivedData");
    /** Return clipboard */
    public Transferable clipboardCopy() throws IOException
    {
        // Wraps the parent's clipboard content so that another flavor can be added.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        
        // When this flavor is requested, getData returns the wrapped derived data object itself.
        et.put( new ExTransferable.Single( POINT_IMPORTEDMODEL_DERIVEDDATA_FLAVOR ) {
            protected Object getData()
            {
                return _derivedData;
            }
        });
        
        // The returned transferable serves the parent's flavors plus the point imported-model
        // flavor.
        return et;
    }
}
