/*
 * Opens a non-modal Stored Data Browser dialog for the active simulation, using a
 * StorageBrowserPanel built from the process object as its content. The action runs synchronously
 * and supplies a help context keyed by this class.
 */
package star.coremodule.actions;

import java.awt.Component;

import org.openide.util.HelpCtx;

import star.common.ui.StorageBrowserPanel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.CloseDialog;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarDialog;

@StarAction(display = "Stored Data", hint = "Browse Stored Data")
public class StorageBrowserAction extends ActiveSimulationAction
{
    @Override
    protected boolean asynchronous()
    {
        // There is no data to load.
        return false;
    }

    public void performAction()
    {
        new StorageBrowserDialog().show(getSimulationProcessObject());
    }
    
    @Override
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/StorageReportActionIcon.gif";
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(this.getClass());
    }

    @Override
    public void initialize()
    {
        super.initialize();

    }

    @StarDialog(title = "Stored Data Browser")
    private class StorageBrowserDialog extends CloseDialog
    {

        public StorageBrowserDialog()
        {
            super();
        }

        /**
         * The dialog is non-modal, so the rest of the window stays usable while the browser is
         * open.
         */
        protected boolean isModal()
        {
            return false;
        }

        protected Component getContent(SimulationProcessObject simDataObj)
        {
            // The panel receives the process object that was handed to show.
            return new StorageBrowserPanel(simDataObj);
        }

    }
}
