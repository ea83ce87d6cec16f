/*
 * Tree node for ImportedModelDerivedData with edit, update, tabular export and display, clipboard,
 * delete and rename actions. Copying the node puts the superclass flavors on the clipboard plus
 * IMPORTEDMODEL_DERIVEDDATA_FLAVOR, whose data is the node's derived data object.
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

import star.base.report.ImportedModelDerivedData;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

public class ImportedModelDerivedDataNode extends ImportedDerivedDataNode
{
    public ImportedModelDerivedDataNode(ImportedModelDerivedData importedModelDerivedData, boolean hasKids) 
            throws java.beans.IntrospectionException
    {
        super(importedModelDerivedData, hasKids);
    }

    /**
     * Without a hasKids argument the node defaults to having no children.
     */
    public ImportedModelDerivedDataNode(ImportedModelDerivedData importedModelDerivedData) 
            throws java.beans.IntrospectionException
    {
        this(importedModelDerivedData, false);
    }

    /**
     * Null entries become menu separators between the action groups.
     */
    protected SystemAction createActions()[] {
        return new SystemAction[] {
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
    }

    public static final DataFlavor IMPORTEDMODEL_DERIVEDDATA_FLAVOR = 
        new DataFlavor(ImportedModelDerivedData.class, "ImportedModelDerivedData");

    /**
     * Wraps the superclass transferable and adds one flavor; getData returns the inherited
     * _derivedData and is called only when a paste target asks for this flavor.
     */
    public Transferable clipboardCopy() throws IOException {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(IMPORTEDMODEL_DERIVEDDATA_FLAVOR) {
            protected Object getData() {
                return _derivedData;
            }
        });
        return et;
    }

}
