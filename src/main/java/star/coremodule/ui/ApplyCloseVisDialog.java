package star.coremodule.ui;

public abstract class ApplyCloseVisDialog
        extends ApplyCloseSimulationDialog {

    /**
     * Vis dialogs are not modal.
     *
     * @return false
     */
    @Override
    protected boolean isModal() {
        // Non-modal, so showDialog returns at once and skips result processing. Buttons act
        // through the action listener.
        return false;
    }
}
