/*
 * Action that opens the default IO container and makes it the active window, running synchronously
 * because asynchronous() returns false. Its name comes from the package resource bundle under the
 * key IOWindow, and it shows the platform's output icon.
 */
package star.coremodule.ui.output;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.IOContainer;

public final class IOWindowAction extends CallableSystemAction {

    @Override
    public void performAction() {
        IOContainer container = IOContainer.getDefault();
        container.open();
        container.requestActive();
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }

    @Override
    public String getName() {
        return NbBundle.getBundle(IOWindowAction.class).getString("IOWindow");
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(IOWindowAction.class);
    }

    @Override
    protected String iconResource() {
        return "org/netbeans/core/resources/frames/output.png";
    }
}
