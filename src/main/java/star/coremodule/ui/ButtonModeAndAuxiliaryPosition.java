/*
 * Defines dialog button modes, each of which relabels an accept button and a close button with
 * SourceEditorPanel's texts. It also defines a left or right position for an auxiliary element.
 */
package star.coremodule.ui;

import javax.swing.JButton;

public interface ButtonModeAndAuxiliaryPosition {
    public enum Mode {
        Ok {
            @Override
            public void updateButtonText(JButton acceptButton, JButton closeButton) {
                acceptButton.setText(SourceEditorPanel.OK);
            }
        },
        OkCancel {
            @Override
            public void updateButtonText(JButton acceptButton, JButton closeButton) {
                acceptButton.setText(SourceEditorPanel.OK);
                closeButton.setText(SourceEditorPanel.CANCEL);
            }
        },
        ApplyClose {
            @Override
            public void updateButtonText(JButton acceptButton, JButton closeButton) {
                acceptButton.setText(SourceEditorPanel.APPLY);
                closeButton.setText(SourceEditorPanel.CLOSE);
            }
        },
        // Signals that the dialog contains only a close button.
        Close {
            @Override
            public void updateButtonText(JButton acceptButton, JButton closeButton) {
                // The accept button is left untouched in this mode.
                closeButton.setText(SourceEditorPanel.CLOSE);
            }
        };

        /**
         * Each mode sets only the labels it uses and leaves the other button unchanged.
         */
        public abstract void updateButtonText(JButton acceptButton, JButton closeButton);
    }

    enum AuxiliaryPosition {
        Left, Right
    }
}
