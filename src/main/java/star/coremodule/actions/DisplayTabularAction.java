/*
 * Shows a selected table in a dialog with an Export button. The table comes either from a
 * TableModel in the selection or from the model of a TableModelProvider. When the object that
 * supplied the model is a ClientServerObject, a lookup is built from its tree node and the root
 * process node, so the export can run in that context. The model is then synchronized through
 * EdtUtils.runAsync if it is a StarTableModel, and the dialog is built afterwards through
 * EdtUtils.invoke. Export is enabled only when the model has at least one row at the moment the
 * dialog is built.
 */
package star.coremodule.actions;

import java.awt.Dialog;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.table.TableModel;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.ProxyLookup;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.common.RootObject;
import star.common.TableModelProvider;
import star.common.graph.StarTableModel;
import star.common.graph.TableDataDisplay;
import star.common.ui.RootProcessNode;
import star.coremodule.ApplicationManager;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display="Tabulate...")
public class DisplayTabularAction extends ActiveRootAction
{
    @StarField("Export...")
    private static final String EXPORT = Localizer.getField("EXPORT");

    @StarField("Tabular Data")
    private static final String TABULAR_DATA = Localizer.getField("TABULAR_DATA");

    /**
     * Execute the tabulate action
     */
    @Override
    public void performAction()
    {
        // this one is a bit more complex.
        // We may have the TableModel itself, or a TableModelProvider
        // that gives us the table model

        EdtUtils.invoke(() -> {
            // A TableModel found directly wins, and the provider is asked only when none is
            // selected. The lookup always comes from whichever object supplied the model.
            TableModel tableModel = lookupObject(TableModel.class);
            Lookup lookup = null;
            if(tableModel != null) {
                lookup = getCsoNodeLookup(tableModel);
            }
            else {
                TableModelProvider provider = lookupObject(TableModelProvider.class);
                if (provider != null) {
                    tableModel = provider.getTableModel();
                    lookup = getCsoNodeLookup(provider);
                }
            }
            
            // Reached when neither source gave a model, or when the provider returned null:
            // nothing is shown.
            if (tableModel == null) {
                return;
            }
            performAction(tableModel, lookup);
        });
    }

    private void performAction(TableModel tableModel, Lookup lookup)
    {
        // Synchronizing before display means the dialog is built from the model's synchronized
        // contents. The display step is passed back through EdtUtils.invoke once synchronization
        // has finished.
        EdtUtils.runAsync(() -> {
            synchronizeData(tableModel);
            EdtUtils.invoke(() -> displayData(tableModel, lookup));
        });
    }  // closes performAction

    private void synchronizeData(TableModel tableModel) {
        // Only StarTableModel has a synchronize step; any other model is displayed as it is.
        if(tableModel instanceof StarTableModel) {
            ((StarTableModel)tableModel).synchronizeData();
        }
    }

    private void displayData(TableModel tableModel, Lookup lookup) {
        // now we have the tablemodel, just display it using a
        // custom gui
        final TableDataDisplay tableDisplay = new TableDataDisplay(tableModel);
        
        DialogDescriptor descriptor = NeoGui.getDialogDescriptor(TABULAR_DATA, tableDisplay, -1,  true, true, true);
        
        // Computed once here, so rows that arrive while the dialog is open do not enable export.
        // The same captured value is applied both to the button and to the export action it runs.
        final boolean enableSave = isTableFilled(tableModel);
        
        JButton saveButton = new JButton(EXPORT);
        saveButton.addActionListener(e -> {
            RootAction systemExportAction = (RootAction)SystemAction.get(ExportTabularAction.class);
            // Without a context lookup the shared system action is run as it is. Otherwise a
            // context-aware instance bound to the table's node and the root process node is run.
            Action exportAction = lookup == null 
                    ? systemExportAction 
                    : systemExportAction.createContextAwareInstance(lookup);

            exportAction.setEnabled(enableSave);
            exportAction.actionPerformed(e);
        });
        saveButton.setEnabled(enableSave);
        
        descriptor.setOptions(new Object[] {saveButton, NotifyDescriptor.CLOSED_OPTION});
        descriptor.setValue(NotifyDescriptor.CLOSED_OPTION);

        Dialog dialogDisp = NeoGui.createDialog(descriptor);

        dialogDisp.setVisible(true);
    }

    /**
     * A null model, or a model with zero rows, counts as empty and keeps export disabled.
     */
    private static boolean isTableFilled(TableModel dataModel) {
       if(dataModel == null) {
            // no model
            return false;
        }

        return dataModel.getRowCount() > 0;
    }

    private static Lookup getLookupFor(ClientServerObject cso) {
        // Resolves the root that owns the object, then that root's process node, then the object's
        // node in that tree. The node's lookup is placed first in the ProxyLookup, so its entries
        // are found before those of the root process node.
        RootObject root = ApplicationManager.getSingleton().getRootObject(cso);
        RootProcessNode rpNode = root.getRootProcessObject().getRootProcessNode();
        StarBeanNode node = StarBeanNode.getNode(rpNode, cso);
        Lookup nodeLookup = node.getLookup();
        Lookup rpnLookup = rpNode.getLookup();
        return new ProxyLookup(new Lookup[] {nodeLookup, rpnLookup});
    }

    /**
     * Returns null for a null argument or for any object that is not a ClientServerObject. A null
     * lookup makes the export button use the plain system action.
     */
    private static <T> Lookup getCsoNodeLookup(T object) {
        return Optional.ofNullable(object)
           .filter(ClientServerObject.class::isInstance)
           .map(ClientServerObject.class::cast)
           .map(DisplayTabularAction::getLookupFor)
           .orElse(null);
    }
}
