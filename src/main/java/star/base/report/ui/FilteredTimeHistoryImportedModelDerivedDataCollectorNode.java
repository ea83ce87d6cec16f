/*
 * Lists the FilteredTimeHistoryImportedModelDerivedData objects of a derived data group as child
 * nodes and accepts pastes of such objects as new copies in the group. createPasteTypes offers a
 * paste type only for a connected object from the same simulation. Its paste asks the simulation's
 * derived data manager to create a new object in this node's group, copies the source's properties
 * onto it and gives it a copy name.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.report.DerivedData;
import star.base.report.DerivedDataGroup;
import star.base.report.FilteredTimeHistoryImportedModelDerivedData;
import star.base.report.ImportedDerivedDataGroup;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateFilteredTimeHistoryImportedModelDerivedDataAction;
import star.coremodule.actions.RefreshAction;

public class FilteredTimeHistoryImportedModelDerivedDataCollectorNode extends MappedTimeHistoryImportedModelDerivedDataCollectorNode
{
    public FilteredTimeHistoryImportedModelDerivedDataCollectorNode(DerivedDataGroup collector) 
           throws java.beans.IntrospectionException 
    {
        super(collector);
    }

    /**
     * Only objects of the filtered type get a node, built with hasKids true; any other object gets
     * null.
     */
    protected StarBeanNode createNode(Object obj) throws java.beans.IntrospectionException {
        if (obj instanceof FilteredTimeHistoryImportedModelDerivedData)
            return new FilteredTimeHistoryImportedModelDerivedDataNode((FilteredTimeHistoryImportedModelDerivedData) obj, true);
        else return null;
    }

    /**
     * The menu holds create, a separator, paste and refresh; it has no copy or delete.
     */
    protected SystemAction createActions()[] {
        return new SystemAction[] {
            SystemAction.get(CreateFilteredTimeHistoryImportedModelDerivedDataAction.class), 
            null,
    	    SystemAction.get(PasteAction.class),
            SystemAction.get(RefreshAction.class)
        };
    }

    /**
     * Paste type that turns a copied filtered derived data object into a new one in this
     * collector's group; its label is the inherited LINK_LABEL.
     */
    private class FilteredTimeHistoryImportedModelDerivedDataPasteType extends PasteType
    {
        private FilteredTimeHistoryImportedModelDerivedData _pasteNode;

        public FilteredTimeHistoryImportedModelDerivedDataPasteType(FilteredTimeHistoryImportedModelDerivedData pasteNode) {
            _pasteNode = pasteNode;
        }

        public String getName() {
            return LINK_LABEL;
        }

        public Transferable paste() throws IOException {
            if(getSimulation() != _pasteNode.getSimulation())
                throw new NeoException("Simulations must match");
            // The copy name is formatted from the source before the new object exists.
            String name = getSimulation().getDerivedDataManager().formatDisplayNameForCopy(_pasteNode);
            // The new object is created in this node's group, then gets the source's properties
            // and, last, the formatted name.
            DerivedData imdd = getSimulation().getDerivedDataManager().createFilteredTimeHistoryImportedModelDerivedData(getDerivedDataGroup());
            imdd.copyProperties(_pasteNode);
            imdd.setPresentationName(name);
            return null;
        }
    }

    public static final DataFlavor COLLECTOR_FLAVOR = 
        new DataFlavor(ImportedDerivedDataGroup.class, "Collector");

    /**
     * Only this one flavor is examined, and super is not called, so no inherited paste types are
     * added here.
     */
    protected void createPasteTypes(Transferable t, List l) {
        try {
            if (t.isDataFlavorSupported(FilteredTimeHistoryImportedModelDerivedDataNode.FilteredTimeHistoryImportedModelDerivedData_FLAVOR)) {
                FilteredTimeHistoryImportedModelDerivedData derivedData
                    = (FilteredTimeHistoryImportedModelDerivedData)
                    t.getTransferData(FilteredTimeHistoryImportedModelDerivedDataNode.FilteredTimeHistoryImportedModelDerivedData_FLAVOR);
                // Null data, data from another simulation or a disconnected object gets no paste
                // type.
                if (derivedData != null && 
                            derivedData.getSimulation() == getSimulation() && derivedData.isConnected())
                {
                    l.add(new FilteredTimeHistoryImportedModelDerivedDataPasteType(derivedData));
                }
            }
        }
        catch(Exception e) { 
            e.printStackTrace(); 
        }
    }
}
