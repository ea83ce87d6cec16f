/*
 * Checks the file picked in a save dialog before it is accepted. It tests that the target, or its
 * parent directory, can be written, and shows a warning dialog when it cannot. When
 * setPromptForOverwrite turns prompting on, it also asks the user to confirm replacing an existing
 * file. approveFileSpecific takes the selected file from the chooser and hands it to
 * isOkToOverwrite, which runs canWriteTo first and prompts only if that passed. With no chooser,
 * or a chooser not in save mode, nothing is approved.
 */
package star.base.neo;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Customized dialog for validating user files for save operations. 
 */
public class NeoSaveFileValidator extends NeoFileValidator
{
    @StarField("Warning")
    private static final String WARNING_TITLE = Localizer.getField("WARNING_TITLE");

    @StarField("Cannot write to %s.%s")
    private static final String CANNOT_WRITE_TO_FMT = Localizer.getField("CANNOT_WRITE_TO_FMT");

    @StarField("Cannot overwrite %s.%s")
    private static final String CANNOT_OVERWRITE_FMT = Localizer.getField("CANNOT_OVERWRITE_FMT");

    @StarField("\nDirectories are not selectable based on the current file selection method.")
    private static final String DIR_NOT_SELECTABLE = Localizer.getField("DIR_NOT_SELECTABLE");

    @StarField("\nCheck that you have the correct permissions to overwrite this directory.")
    private static final String CHECK_DIR_OVERWRITE_PERMISSIONS = Localizer.getField("CHECK_DIR_OVERWRITE_PERMISSIONS");

    @StarField("\nCheck that you have the correct permissions to write to this directory.")
    private static final String CHECK_DIR_WRITE_PERMISSIONS = Localizer.getField("CHECK_DIR_WRITE_PERMISSIONS");

    @StarField("\nCheck that you have the correct permissions to make changes to this file.")
    private static final String CHECK_FILE_WRITE_PERMISSIONS = Localizer.getField("CHECK_FILE_WRITE_PERMISSIONS");

    @StarField("The selected file already exists.\nDo you want to replace it?")
    private static final String FILE_OVERWRITE_Q = Localizer.getField("FILE_OVERWRITE_Q");

    @StarField("Overwrite Existing File")
    protected static final String TITLE = Localizer.getField("TITLE");

    /**
     * The question comes first and the file path follows on its own line, so the confirmation
     * shows the two-line question and then, for example, "/data/run.sim".
     */
    protected static final String OVERWRITE_FORM = "%1$s\n%2$s";
    
    /**
     * Off by default, so isOkToOverwrite only checks permissions unless a caller turns prompting
     * on.
     */
    private boolean promptForOverwrite = false;

    /**
     * Builds a validator with no chooser. Until one is supplied, supportsSave and
     * isDirectorySelectionEnabled both report false.
     */
    public NeoSaveFileValidator() {
        this(null);
    }
    
    public NeoSaveFileValidator(NeoFileChooser chooser) {
        super(chooser);
    }
    
    public void setPromptForOverwrite(boolean promptForOverwrite) {
        this.promptForOverwrite = promptForOverwrite;
    }

    @Override
    public boolean approveFileSpecific() {
        
        // Open-dialog choosers and a null chooser are rejected at once.
        if (supportsSave()) {
            File selectedFile = null;

            // In multi-selection mode only a selection of exactly one file is checked. With zero
            // or several files, selectedFile stays null and isOkToOverwrite(null) returns true
            // without any check or prompt.
            if (_chooser.isMultiSelectionEnabled()) {
                if (_chooser.getSelectedFiles().length == 1) {
                    selectedFile = _chooser.getSelectedFiles()[0];
                }
            } else {
                selectedFile = _chooser.getSelectedFile();
            }

            return isOkToOverwrite(selectedFile);

        }
        return false;
    }
    
    
    /**
     * The permission check runs first, so the user is never asked to confirm replacing a file that
     * could not be written anyway. The null test keeps overwriteConfirmed from dereferencing a
     * missing selection.
     */
    public boolean isOkToOverwrite(File f) {
        boolean canOverwrite = canWriteTo(f);
        if (canOverwrite && promptForOverwrite && f != null) {
            canOverwrite = overwriteConfirmed(f);
        }
        return canOverwrite;
    }

    
    /**
     * Launch user prompt for overwriting a file.
     *
     * @param f - the file to overwrite
     * @return true if OK, false if canceled
     */
    public boolean overwriteConfirmed(File f) {
        // A file that does not exist yet needs no confirmation. Only an explicit Yes returns true;
        // No, or closing the dialog, returns false.
        if (f.exists()) {
            NotifyDescriptor d = new NotifyDescriptor.Confirmation(String.format(OVERWRITE_FORM,
                    FILE_OVERWRITE_Q, f.getPath()), TITLE,
                    NotifyDescriptor.YES_NO_OPTION);
        
            return DialogDisplayer.getDefault().notify(d) == NotifyDescriptor.YES_OPTION;
        } else {
            return true;
        }
    }
    
    
    /**
     * Checks permission for writing to file {@code f}.
     *
     * @return true if ok to write, false if not.
     */
    private boolean canWriteTo(File f) {
        String msg = null;
        if (f != null) {
            // An existing directory fails if the chooser cannot select directories or if the
            // directory is not writable. Each hint starts with a newline, so the message reads,
            // for example, "Cannot overwrite /out." with the hint on the next line.
            if (f.isDirectory()) {
                if (!isDirectorySelectionEnabled()) {
                    msg = String.format(CANNOT_OVERWRITE_FMT, f.getPath(), DIR_NOT_SELECTABLE);
                } else if (!f.canWrite()) {
                    msg = String.format(CANNOT_OVERWRITE_FMT, f.getPath(), CHECK_DIR_OVERWRITE_PERMISSIONS);
                }
            } else {
                // For a plain or not-yet-existing file, the parent directory must be writable. A
                // bare relative name has no parent, so only the file's own write permission is
                // tested, and only if the file exists.
                File parent = f.getParentFile();
                if (parent != null && !parent.canWrite()) {
                    msg = String.format(CANNOT_WRITE_TO_FMT, parent.getPath(), CHECK_DIR_WRITE_PERMISSIONS);
                } else if (f.exists() && !f.canWrite()) {
                    msg = String.format(CANNOT_WRITE_TO_FMT, f.getPath(), CHECK_FILE_WRITE_PERMISSIONS);
                }
            }
            // The warning is shown here, so callers only see the false result.
            if (msg != null) {
                NeoGui.showMessageDialog(WARNING_TITLE, msg, null, JOptionPane.WARNING_MESSAGE);
            }
        }

        return (msg == null) ? true : false;
    }

    private boolean isDirectorySelectionEnabled() {
        return _chooser != null && _chooser.isDirectorySelectionEnabled();
    }
    
    private boolean supportsSave() {
        return _chooser != null && _chooser.getDialogType() == JFileChooser.SAVE_DIALOG;
    }

}
