/*
 * Shows an error message as a MessageDialog with JOptionPane's error type.
 */
package star.coremodule.ui;

import javax.swing.JOptionPane;

public class ErrorDialog extends MessageDialog {
    public ErrorDialog(String error) {
        super(error, JOptionPane.ERROR_MESSAGE);
    }
}
