/*
 * Opens a dialog that shows the plot color table data and lets the user send edits back. The style
 * manager lookup and the fetch of its table data run in a SwingWorker's background step. done()
 * then builds the table display and the dialog on the event dispatch thread. The two fields of the
 * anonymous worker carry the manager and its data from the background step into done(), which
 * SwingWorker runs only after doInBackground has returned.
 */
package star.coremodule.actions;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingWorker;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.base.neo.NeoGui;
import star.common.PlotManager;
import star.common.graph.PlotStyleInfoManager;
import star.common.graph.PlotStyleInfoTablesDisplay;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Open...")
public class DisplayPlotStyleInfoTablesAction extends ActiveRootAction
{
    @StarField("Apply")
    private static final String APPLY = Localizer.getField("APPLY");

    @StarField("Plot Colors")
    private static final String STYLE_INFO_TABLE = Localizer.getField("STYLE_INFO_TABLE");

    /**
     * Execute the display plot style tables action
     */
    @Override
    public void performAction()
    {
        // Check for the PlotStyleInfoManager or a PlotManager that contains a PlotStyleInfoManager.
        SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>()
        {
            // Written in doInBackground and read in done(). If it is still null after the
            // background step, neither lookup found a manager, and done() shows nothing.
            PlotStyleInfoManager   plotStyleInfoManager;
            PlotStyleInfoManager.PlotStyleInfoTableData plotStyleInfoData;

            @Override
            protected Object doInBackground()
            {
                // A manager found directly in the selection is used first. A PlotManager is looked
                // up, and its manager used, only when the selection holds no PlotStyleInfoManager.
                plotStyleInfoManager = DisplayPlotStyleInfoTablesAction.this.lookupObject(PlotStyleInfoManager.class);
                if (plotStyleInfoManager != null) {
                    plotStyleInfoData = plotStyleInfoManager.getTableData();
                } else {
                    PlotManager plotMgr = DisplayPlotStyleInfoTablesAction.this.lookupObject(PlotManager.class);
                    if (plotMgr == null) {
                        // With no manager of either kind the field stays null, and that null is
                        // what done() checks. The Boolean result itself is never read.
                        return Boolean.FALSE;
                    }
                    plotStyleInfoManager = plotMgr.getPlotStyleInfoManager();
                    plotStyleInfoData = plotStyleInfoManager.getTableData();
                }
                return Boolean.TRUE;
            }

            @Override
            public void done()
            {
                if (plotStyleInfoManager == null) {
                    return;
                }
                // Display the data table to the user
                final PlotStyleInfoTablesDisplay tableDisplay = new PlotStyleInfoTablesDisplay(plotStyleInfoManager, plotStyleInfoData);
                tableDisplay.setVisible(true);

                // Apply sends the edited table data to the server through the manager captured
                // above. Apply is not a closing option, so the dialog stays open after each apply.
                JButton applyButton = new JButton(APPLY);
                applyButton.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        tableDisplay.applyTableDataToServer(plotStyleInfoManager);
                    }
                });
                applyButton.setEnabled(true);

                DialogDescriptor descriptor = NeoGui.getDialogDescriptor(STYLE_INFO_TABLE, tableDisplay, -1, true, true, true);
                descriptor.setOptions(new Object[]{applyButton, NotifyDescriptor.CLOSED_OPTION});
                // Only the Closed option dismisses the dialog, and it is also set as the
                // descriptor's initial value.
                descriptor.setClosingOptions(new Object[]{NotifyDescriptor.CLOSED_OPTION});
                descriptor.setValue(NotifyDescriptor.CLOSED_OPTION);
                Dialog dialogDisp = NeoGui.createDialog(descriptor);

                dialogDisp.setVisible(true);
            }
        };
        worker.execute();
    }  // closes performAction
}  // closes class
