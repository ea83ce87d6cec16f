/*
 * Tree node for a FilteredTimeHistoryImportedModelDerivedData, giving it edit, update, export,
 * clipboard, delete and rename actions and a clipboard flavor of its own. The flavor declared here
 * is the one FilteredTimeHistoryImportedModelDerivedDataCollectorNode checks when it builds paste
 * types. So copying this node and pasting onto that collector makes a copy in the collector's
 * group.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.report.FilteredTimeHistoryImportedModelDerivedData;
import star.coremodule.actions.ExportMultiImportedModelDerivedDataAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

public class FilteredTimeHistoryImportedModelDerivedDataNode extends MappedTimeHistoryImportedModelDerivedDataNode
{
    public FilteredTimeHistoryImportedModelDerivedDataNode(
        FilteredTimeHistoryImportedModelDerivedData derivedData, boolean hasKids) 
        throws java.beans.IntrospectionException
    {
        super(derivedData, hasKids);
    }

    /**
     * The short form defaults hasKids to true.
     */
    public FilteredTimeHistoryImportedModelDerivedDataNode(FilteredTimeHistoryImportedModelDerivedData derivedData) 
       throws java.beans.IntrospectionException
    {
        this(derivedData, true);
    }

    public FilteredTimeHistoryImportedModelDerivedData getFilteredTimeHistoryImportedModelDerivedData() {
        return (FilteredTimeHistoryImportedModelDerivedData) getDerivedData();
    }

    /**
     * Null entries become separators between the edit, update, export and clipboard groups.
     */
    protected SystemAction createActions()[] {
        return new SystemAction[] {
            SystemAction.get(SimulationCustomizeAction.class),
            null,
	    SystemAction.get(UpdateDerivedDataAction.class),
	    null,
            SystemAction.get(ExportMultiImportedModelDerivedDataAction.class),
            null,
	    SystemAction.get(CopyAction.class),
    	    SystemAction.get(PasteAction.class),
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameObjectAction.class)
        };
    }

    /**
     * Returns the superclass's keys unchanged; the cast works only if they are held in a Vector,
     * and otherwise throws ClassCastException.
     */
    protected Collection getChildrenKeys() {
        return (Vector)super.getChildrenKeys();
    }

    public static final DataFlavor FilteredTimeHistoryImportedModelDerivedData_FLAVOR = 
        new DataFlavor(FilteredTimeHistoryImportedModelDerivedData.class, "FilteredTimeHistoryImportedModelDerivedData");

    /**
     * Adds this flavor to the superclass transferable; the data supplied is the inherited
     * _derivedData field, read when a consumer asks.
     */
    public Transferable clipboardCopy() throws IOException {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(FilteredTimeHistoryImportedModelDerivedData_FLAVOR) {
            protected Object getData() {
                return _derivedData;
            }
        });
        return et;
    }
}
