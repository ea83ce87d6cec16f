/*
 * Gives BasicDialog Apply, Close and Help buttons and routes both button clicks and the
 * descriptor's final value through processResult. Apply calls the subclass's onApply, and Help
 * opens the help topic. Close, or the window being closed, marks the dialog closed and calls
 * onClose. Only Close is a closing option, so Apply and Help leave the dialog open. The Apply
 * enabled state is kept here and pushed onto the button each time the dialog opens.
 */
package star.coremodule.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.SharedClassObject;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.HelpAction;

public abstract class ApplyCloseDialog
        extends BasicDialog<SimulationProcessObject> {

    /**
     * Order of the buttons shown in the dialog; Close is the initial option.
     */
    private static final String[] OPTIONS = new String[]{
            LBL_APPLY, LBL_CLOSE, LBL_HELP
    };

    private static final String[] CLOSE_OPTIONS = new String[]{
            LBL_CLOSE
    };

    private ApplyActionListener _applyActionListener = new ApplyActionListener();

    private boolean _applyEnabled = false;

    private boolean _closed = false;

    /**
     * This methods needs to be implemented by derived dialogs to react to an
     * apply button press
     */
    protected abstract void onApply();

    @Override
    protected void onOpen() {
        // show builds a new dialog each time, so the stored Apply state is reapplied when its
        // window opens.
        enableOption(BasicDialog.LBL_APPLY, _applyEnabled);
        _closed = false;
    }

    protected void onClose() {
        // Override this
    }

    /**
     * Enable or disable the Apply button of the dialog
     *
     * @param enable whether to enable the Apply button of the dialog
     */
    @Override
    public void enableApply(boolean enable) {
        // Skips redundant updates. If no dialog exists yet, enableOption logs the request, and
        // show replays it once the dialog is built.
        if (enable != _applyEnabled) {
            _applyEnabled = enable;
            enableOption(BasicDialog.LBL_APPLY, _applyEnabled);
        }
    }

    @Override
    protected DialogDescriptor createDescriptor(SimulationProcessObject simDataObj) {
        DialogDescriptor descriptor = super.createDescriptor(simDataObj);
        descriptor.setClosingOptions(CLOSE_OPTIONS);
        return descriptor;
    }

    @Override
    protected Object[] getOptions() {
        return OPTIONS;
    }

    @Override
    protected Object getInitialOption() {
        return BasicDialog.LBL_CLOSE;
    }

    @Override
    protected ActionListener getActionListener() {
        return _applyActionListener;
    }

    @Override
    protected void processResult(Object result) {
        if (BasicDialog.LBL_APPLY.equals(result)) {
            onApply();
        } else if (BasicDialog.LBL_HELP.equals(result)) {
            HelpCtx helpCtx = getHelpContext();

            if (helpCtx == null) {
                // Falls back to the default help context when a subclass returns null.
                helpCtx = HelpCtx.DEFAULT_HELP;
            }

            HelpAction helpAction = SharedClassObject.findObject(HelpAction.class, true);
            HelpAction.displayHelpTopic(helpCtx.getHelpID());

        } else if (BasicDialog.LBL_CLOSE.equals(result)
                || NotifyDescriptor.CLOSED_OPTION.equals(result)) {
            _closed = true;
            onClose();
        }
    }

    private class ApplyActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The source is the option object itself, so processResult matches it against the
            // button labels.
            processResult(e.getSource());
        }
    }
}
