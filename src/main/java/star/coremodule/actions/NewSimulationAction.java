/*
 * Opens the options dialog with the CREATE_NEW_SIM title so the user can create a new file. The
 * action is bound to Ctrl+N and runs synchronously.
 */
package star.coremodule.actions;

import java.awt.Event;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.openide.util.HelpCtx;

import star.coremodule.ui.OpenOptionsDialog;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Shows the dialog for creating a new simulation file.
 */
@StarAction(display = "&New...", hint = "Create a File")
public class NewSimulationAction extends LocalizedCallableSystemAction {

    @Override
    protected boolean asynchronous() {
        // Returning false makes performAction run on the calling thread rather than being handed
        // off to a background thread.
        return false;
    }

    @StarField("Create a File")
    public static final String CREATE_NEW_SIM = Localizer.getField("CREATE_NEW_SIM");
    
    /**
     * Open the options dialog for creating a new file
     */
    @Override
    public void performAction() {
        // The dialog is shown with a null argument to show.
        new OpenOptionsDialog( CREATE_NEW_SIM, true, false ).show(null);
    }

    @Override
    protected String iconResource() {
        return "star/coremodule/actions/icons/newFile.png";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }
    
    @Override
    public void initialize() {
        super.initialize();
        // The shortcut is put on the action's properties at initialization, after the superclass
        // has set up the rest of its properties.
        putProperty("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
    }
}
