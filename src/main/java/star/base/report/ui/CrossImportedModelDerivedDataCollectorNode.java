/*
 * Collector node that lists CrossImportedModelDerivedData children and accepts pastes of them.
 * createPasteTypes offers a paste option only for a connected derived data object from the same
 * simulation. The paste then creates a new cross imported model derived data in this node's group
 * and copies the pasted object's properties and a copy-formatted name onto it.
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
import star.base.report.CrossImportedModelDerivedData;
import star.base.report.DerivedData;
import star.base.report.DerivedDataGroup;
import star.base.report.ImportedDerivedDataGroup;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateCrossImportedModelDerivedDataAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CrossImportedModelDerivedDataCollectorNode
    extends PointImportedModelDerivedDataCollectorNode
{
    public CrossImportedModelDerivedDataCollectorNode(DerivedDataGroup collector)
        throws java.beans.IntrospectionException
    {
        super(collector);
    }

    protected StarBeanNode createNode(Object obj)
        throws java.beans.IntrospectionException
    {
        // Only CrossImportedModelDerivedData objects get a child node, always created without
        // children; any other object maps to null.
        if (obj instanceof CrossImportedModelDerivedData) {
            return new CrossImportedModelDerivedDataNode((CrossImportedModelDerivedData) obj, false);
        } 
        return null;
    }

    // Actions

    protected SystemAction[] createActions()
    {
        // The null entry is a menu separator between the create action and the paste and refresh
        // actions.
        return new SystemAction[]
        {
            SystemAction.get(CreateCrossImportedModelDerivedDataAction.class),
            null,
            SystemAction.get(PasteAction.class),
            SystemAction.get(RefreshAction.class),
        };
    }

    // Clipboard handling

    @StarField("Link DerivedData")
    private static final String LINK_LABEL = Localizer.getField("LINK_LABEL");

    private class CrossImportedModelDerivedDataPasteType
        extends PasteType
    {
        private CrossImportedModelDerivedData _pasteNode;

        public CrossImportedModelDerivedDataPasteType(CrossImportedModelDerivedData pasteNode)
        {
            _pasteNode = pasteNode;
        }

        public String getName()
        {
            return LINK_LABEL;
        }

        public Transferable paste() throws IOException
        {
            // A mismatched simulation aborts the paste before anything is created.
            if (getSimulation() != _pasteNode.getSimulation()) {
                throw new NeoException("Simulations must match");
            }

            // The display name is formatted from the source before the new object exists.
            String name = getSimulation().getDerivedDataManager().formatDisplayNameForCopy(_pasteNode);

            DerivedData cimdd = getSimulation().getDerivedDataManager().createCrossImportedModelDerivedData(getDerivedDataGroup());

            // Setting the name after copyProperties makes the formatted copy name the final value,
            // whatever copyProperties assigned.
            cimdd.copyProperties(_pasteNode);

            cimdd.setPresentationName(name);

            return null;
        }
    }

    public static final DataFlavor COLLECTOR_FLAVOR =
        new DataFlavor(ImportedDerivedDataGroup.class, "Collector");

    protected void createPasteTypes(Transferable t, List l)
    {
        try {
            // Accepts only the flavor that CrossImportedModelDerivedDataNode.clipboardCopy adds;
            // other clipboard contents yield no paste option here.
            if (t.isDataFlavorSupported(CrossImportedModelDerivedDataNode.CROSS_IMPORTEDMODEL_DERIVEDDATA_FLAVOR)) {
                CrossImportedModelDerivedData derivedData = (CrossImportedModelDerivedData) t.getTransferData(CrossImportedModelDerivedDataNode.CROSS_IMPORTEDMODEL_DERIVEDDATA_FLAVOR);
                if (derivedData.getSimulation() == getSimulation() && derivedData != null && derivedData.isConnected()) {
                    l.add(new CrossImportedModelDerivedDataPasteType(derivedData));
                }
            }
        } catch (Exception e) {
            // Errors while reading the transfer data are printed and leave the list without this
            // option.
            e.printStackTrace();
        }
    }
}
