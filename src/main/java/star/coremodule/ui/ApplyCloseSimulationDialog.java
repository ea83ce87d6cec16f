/*
 * Binds the Apply/Close dialog to a SimulationPanel that is created on first display and updated
 * with the given object on every display. Apply runs the panel's onApply inside a
 * SimulationLockOperation, and Close forwards to the panel's onClose.
 */
package star.coremodule.ui;

import java.awt.Component;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarOperation;

public abstract class ApplyCloseSimulationDialog
        extends ApplyCloseDialog {

    private SimulationPanel _content = null;

    private SimulationProcessObject _simDataObj = null;

    protected abstract SimulationPanel createPanel();

    /**
     * Does nothing until the dialog has been shown once, because no panel exists before then.
     */
    public void refresh(SimulationProcessObject simDataObj) {
        if (null != _content) {
            _content.update(simDataObj);
        }
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
        // Kept so the apply operation locks the object this dialog was last shown for.
        _simDataObj = simDataObj;

        // The panel is built lazily and reused on later shows.
        if (null == _content) {
            _content = createPanel();
        }

        _content.update(simDataObj);
        return _content.getContent();
    }

    @Override
    protected void onApply() {
        // apply the panel's changes under a simulation lock
        (new ApplyOperation()).execute();
    }

    @Override
    protected void onClose() {
        _content.onClose();
    }

    @StarOperation(title = "ApplyOperation")
    private class ApplyOperation
            extends SimulationLockOperation {

        public ApplyOperation() {
            super(_simDataObj);
        }

        @Override
        protected void performAction() {
            _content.onApply();
        }
    }
}
