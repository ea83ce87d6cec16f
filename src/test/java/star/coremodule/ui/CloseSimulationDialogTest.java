/*
 * Subclasses CloseSimulationDialog so that createPanel returns a Mockito mock. The test checks
 * that processing the Close result calls onClose on that panel.
 */
package star.coremodule.ui;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;

import star.locale.annotation.StarDialog;

/**
 * A close simulation dialog closed with its Close button.
 */
class CloseSimulationDialogTest {

    private final SimulationPanel panel = mock(SimulationPanel.class);

    /**
     * Not static, so createPanel can return the test instance's panel field.
     */
    @StarDialog(title = "Close Test")
    private class Dialog extends CloseSimulationDialog {
        @Override
        protected SimulationPanel createPanel() {
            return panel;
        }
    }

    @Test
    void closeTellsThePanel() {
        Dialog dialog = new Dialog();
        // Called before processResult so the dialog has built its content through createPanel.
        dialog.getContent(null);
        dialog.processResult(BasicDialog.LBL_CLOSE);
        verify(panel).onClose();
    }
}
