package star.coremodule.actions;

import com.klg.jclass.table.TableDataModel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingWorker;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.report.DerivedData;
import star.common.StarPlot;
import star.common.TableDataModelProvider;
import star.common.graph.DataSet;
import star.common.graph.TableDataDisplay;
import star.common.graph.ui.DataSetNode;
import star.common.ui.StarPlotNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Tabulate...")
public class DisplayTabularDataAction extends ActiveSimulationAction
{

    @StarField("Export...")
    private static final String EXPORT = Localizer.getField("EXPORT");

    @StarField("Tabular Data")
    private static final String PLOT_DATA = Localizer.getField("PLOT_DATA");

    /**
     * Prefers the plot enclosing a selected data set node over a selected plot node; returns null
     * when neither is selected.
     */
    public StarPlot getEnclosingPlot()
    {
        DataSetNode dsn = lookupObject(DataSetNode.class);
        if (dsn != null) {
            return dsn.getEnclosingPlot();
        }
        StarPlotNode spn = lookupObject(StarPlotNode.class);
        if (spn != null) {
            return spn.getPlot();
        }
        return null;
    }

    @Override
    public void performAction()
    {
        // Captured before the worker starts, so the export button's choice of route follows the
        // selection at invocation time.
        final StarPlot p = getEnclosingPlot();

        // Fetch and synchronize the data in a swing worker, then show the dialog when done.
        SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

            // Written in doInBackground and read in done, which SwingWorker runs on the event
            // dispatch thread after the background work finishes.
            TableDataModel data = null;

            @Override
            public Object doInBackground() {
                // Get data model from lookup it's local to the action
                data = getTableDataModel();

                // Sync data, if available
                if (data instanceof DataSet) {
                    ((DataSet) data).synchronizeData();
                }
                // The result is unused; done reads the field instead.
                return Boolean.TRUE;
            }

            @Override
            public void done() {

                try {
                    get();
                } catch (Exception ex) {
                    NeoErrorManager.getSingleton().notify(ex);
                    return;
                }

                // data is null here when the lookup holds neither a table model nor a provider of
                // one.
                TableDataDisplay tableDisplay = new TableDataDisplay(data);

                // Set up a dialog descriptor, giving control to the user
                // of when to close the dialog. The dialog descriptor contains
                // options that specify what to do when dialog is closed.
                DialogDescriptor descriptor
                        = NeoGui.getDialogDescriptor(PLOT_DATA, tableDisplay, -1, true, true, true);

                // Create save button that is enabled based on data being filled.
                JButton saveButton = new JButton(EXPORT);
                saveButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Export route: data from a plot first, then derived data, and otherwise
                        // the generic tabular export.
                        if (p != null) {
                            SystemAction.get(ExportTabularDataAction.class).actionPerformed(e);
                        } else {
                            DerivedData dd = lookupObject(DerivedData.class);
                            if (dd != null) {
                                SystemAction.get(ExportDerivedDataAction.class).actionPerformed(e);
                            } else {
                                SystemAction.get(ExportTabularAction.class).actionPerformed(e);
                            }
                        }
                    }
                });
                // Disabled for a null model or a model with zero rows.
                saveButton.setEnabled(isTableFilled(data));

                // Set dialog descriptor options to save button and close button (default options)
                descriptor.setOptions(new Object[]{saveButton, NotifyDescriptor.CLOSED_OPTION});
                // Starts as CLOSED_OPTION, so dismissing the dialog without pressing a button
                // reads as closed.
                descriptor.setValue(NotifyDescriptor.CLOSED_OPTION);

                // Create and display the dialog
                Dialog dialogDisp = NeoGui.createDialog(descriptor);
                dialogDisp.setVisible(true);

            }

        };

        // Returns at once; the dialog appears later, from done.
        worker.execute();
    }

    private static boolean isTableFilled(TableDataModel dataModel)
    {
        if (dataModel == null) {
            return false;
        }
        return dataModel.getNumRows() > 0;
    }

    /**
     * A model found directly in the lookup wins over one from a provider; returns null when
     * neither exists.
     */
    private TableDataModel getTableDataModel()
    {
        TableDataModel data = lookupObject(TableDataModel.class);
        if (data == null) {
            // See if an object that can provide a table model is found,
            // if not null
            TableDataModelProvider provider = lookupObject(TableDataModelProvider.class);
            if (provider != null) {
                data = provider.getTableDataModel();
            }
        }
        return data;
    }
}
