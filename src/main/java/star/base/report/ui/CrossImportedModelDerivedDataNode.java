/*
 * Tree node for a CrossImportedModelDerivedData that supplies its context menu and a clipboard
 * flavor. The flavor carries the node's derived data object, and
 * CrossImportedModelDerivedDataCollectorNode checks for it before offering a paste that copies the
 * object into a collector.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.report.CrossImportedModelDerivedData;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

public class CrossImportedModelDerivedDataNode
    extends PointImportedModelDerivedDataNode
{
    public CrossImportedModelDerivedDataNode(CrossImportedModelDerivedData crossImportedModelDerivedData, boolean hasKids)
        throws java.beans.IntrospectionException
    {
        super(crossImportedModelDerivedData, hasKids);
    }

    public CrossImportedModelDerivedDataNode(CrossImportedModelDerivedData crossImportedModelDerivedData)
        throws java.beans.IntrospectionException
    {
        // The single-argument constructor always creates the node without children.
        this(crossImportedModelDerivedData, false);
    }

    // Actions

    protected SystemAction[] createActions()
    {
        // Actions are grouped by null separators: customize; update; tabular export; tabular
        // display; then copy, paste, delete and rename.
        return new SystemAction[]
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
            SystemAction.get(RenameObjectAction.class),
        };
    }

    // Clipboard handling

    public static final DataFlavor CROSS_IMPORTEDMODEL_DERIVEDDATA_FLAVOR =
        new DataFlavor(CrossImportedModelDerivedData.class, "CrossImportedModelDerivedData");

    public Transferable clipboardCopy() throws IOException
    {
        // Wrapping keeps the parent's flavors. The added flavor returns the inherited _derivedData
        // field only when a consumer reads it, so the object is taken at paste time rather than at
        // copy time.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(CROSS_IMPORTEDMODEL_DERIVEDDATA_FLAVOR)
        {
            protected Object getData()
            {
                return _derivedData;
            }
        });
        return et;
    }
}
