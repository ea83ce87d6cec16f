package star.coremodule.ui;

import java.io.File;

import star.base.neo.NeoFileValidator;
import star.base.neo.NeoSaveFileValidator;
import star.common.RootObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * <p>
 * The file chooser used for saving files. This class provides functionality common to all
 * save file choosers in StarCCM+.
 * </p>
 */
public class StarFileSaveChooser extends StarFileChooser {
    @StarField("%1$s already exists.\nDo you want to replace it?")
    protected static final String OVERWRITE_FORM = Localizer.getField("OVERWRITE_FORM");

    @StarField("Confirm Save As")
    protected static final String TITLE = Localizer.getField("TITLE");

    /**
     * Constructor. Creates a save file chooser given the file extensions allowed, the description
     * of the file extensions, the path of the file originally saved and a RootObject.
     */
    public StarFileSaveChooser(String[] exts, String[] descs, File file, RootObject root) {
        // Defaults to the server-side file system; the five-argument form lets callers choose the
        // client side.
        this(exts, descs, file, root, false);
    }

    public StarFileSaveChooser(String[] exts, String[] descs, File file, RootObject root,
                        boolean isClientFileSystem) {
        super(exts, descs, file, root, isClientFileSystem);
        setDialogType(SAVE_DIALOG);

        // Only the extension filters passed in are offered; there is no "All Files" entry to
        // choose.
        setAcceptAllFileFilterUsed(false);

        // Add the default validator
        setFileValidator(new NeoSaveFileValidator(this));
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void setPromptForOverwrite(final boolean prompt) {
        // Has an effect only while the validator is a NeoSaveFileValidator; after it is replaced
        // by another type, the call is silently ignored.
        NeoFileValidator validator = getFileValidator();
        if (validator instanceof NeoSaveFileValidator) {
            ((NeoSaveFileValidator) validator).setPromptForOverwrite(prompt);
        }
    }
}
