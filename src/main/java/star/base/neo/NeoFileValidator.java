package star.base.neo;

import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * Validates the file selected in a {@link NeoFileChooser} before it is approved.
 *
 */
public abstract class NeoFileValidator {
    protected NeoFileChooser _chooser = null;

    public NeoFileValidator() {
    }

    public NeoFileValidator(NeoFileChooser c) {
        _chooser = c;
    }

    /**
     * Sets the chooser whose selection is validated.
     */
    public void setChooser(NeoFileChooser c) {
        _chooser = c;
    }

    /**
     * Approve the file: true if a chooser is set and {@link #approveFileSpecific()} approves it.
     */
    public boolean approveFile() {
        // Without a chooser, approveFileSpecific is never called and the file is rejected.
        return _chooser != null && approveFileSpecific();
    }

    /**
     * Clears the chooser's selected file and, with a BasicFileChooserUI, its file name field.
     */
    protected void resetChooser() {
        if (_chooser != null) {
            _chooser.setSelectedFile(null);
            // The file name field is cleared only with a BasicFileChooserUI; other UIs keep their
            // text.
            if (_chooser.getUI() instanceof BasicFileChooserUI) {
                BasicFileChooserUI b = (BasicFileChooserUI) _chooser.getUI();
                b.setFileName("");
            }
        }
    }

    /**
     * For specific approval.
     */
    public abstract boolean approveFileSpecific();
}
