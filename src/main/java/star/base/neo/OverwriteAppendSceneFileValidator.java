/*
 * Asks the user what to do when a save target already exists, offering Overwrite and Cancel, plus
 * Append when canAppendTo accepts the file's first byte. overwriteConfirmed stores the chosen
 * label in result, and canAppend reads it back. So canAppend is only meaningful after
 * overwriteConfirmed has run for the same save.
 */
package star.base.neo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A special version of NeoSaveFileValidator for saving simulation files.
 *
 * This class adds an "append" option to the list of options available to the
 * user.
 *
 */
public class OverwriteAppendSceneFileValidator extends NeoSaveFileValidator {

    @StarField("The selected file already exists.")
    private static final String MSG = Localizer.getField("MSG");

    @StarField("Overwrite")
    private static final String OVERWRITE = Localizer.getField("OVERWRITE");

    @StarField("Append")
    private static final String APPEND = Localizer.getField("APPEND");

    @StarField("Cancel")
    private static final String CANCEL = Localizer.getField("CANCEL");

    private String result = "";
    private String title = "";

    public OverwriteAppendSceneFileValidator() {
        this(TITLE);
    }

    public OverwriteAppendSceneFileValidator(String title) {
        this.title = title;
    }

    @Override
    public boolean overwriteConfirmed(File f) {

        // Reset first so that an Append choice from an earlier call cannot make canAppend true for
        // a file that does not exist.
        result = "";

        if (f.exists()) {

            NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                String.format("%1$s\n%2$s", MSG, f.getPath()),
                title,
                NotifyDescriptor.OK_CANCEL_OPTION,
                NotifyDescriptor.QUESTION_MESSAGE,
                this.canAppendTo(f)
                ? new String[]{OVERWRITE, APPEND, CANCEL}
                : new String[]{OVERWRITE, CANCEL},
                OVERWRITE
            );

            // The returned choice is turned into its label text and compared below; any value
            // other than the Overwrite or Append labels counts as cancel.
            result = DialogDisplayer.getDefault().notify(notifyDescriptor).toString();

            return result.equals(OVERWRITE) || result.equals(APPEND);
        }

        // A new file needs no confirmation, and result stays empty, so canAppend returns false.
        return true;
    }

    public boolean canAppend() {
        return result.equals(APPEND);
    }

    private boolean canAppendTo(File f) {
        try (InputStream is = new FileInputStream(f)) {
            byte[] buffer = new byte[1];

            // An empty file gives no byte to check, so it is never offered for appending.
            if (is.read(buffer) != buffer.length) {
                is.close();
                return false;
            }

            is.close();

            // ASCII '{' corresponds to 123 decimal.
            // We can only append to files that start with this character.
            if (buffer[0] != (byte) 123) {
                return false;
            }

        } catch (IOException ec) {
            // A file that cannot be opened or read is not offered the Append option.
            return false;
        }

        return true;
    }
}
