package star.vis;

import java.io.File;
import java.util.logging.Logger;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.Localizer;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Base for image annotations, holding a file path, a save-to-simulation flag, opacity, reload and
 * export, and a resolution scale factor. All of these are stored as properties of the server
 * object.
 */
public abstract class ImageAnnotationBase extends Annotation implements ImageReloadable {
    private static final String SAVE_TO_SIM = "SaveToSim";
    private static final String FILE_PATH_KEY = "FilePath";
    private static final String SCALE_FACTOR_TAG = "ImageResolutionScaleFactor";
    /**
     * Used to report a rejected scale factor to the user at USER_INFO level.
     */
    private static final Logger MESSAGE_LOGGER = Logger.getLogger(ImageAnnotationBase.class.getName());
    /**
     * The message is localized once, when the class loads.
     */
    @StarField("Values must range from 0 to 1.")
    private static final String RESOLUTION_SCALE_FACTOR_MESSAGE = Localizer.getField("RESOLUTION_SCALE_FACTOR_MESSAGE");
    
    protected ImageAnnotationBase(ClientServerObjectKey key) {
        super(key);
    }
    
    /**
     * Get the file path.
     */
    @StarBeanProperty(display = "Path", hint = "Path to the image file",  
                      instanceValues = {@StarBeanProperty.InstanceValue(key = "filter", 
                                                                        value = ImageFileFilter.class)},
                      booleanValues = {@StarBeanProperty.BooleanValue(key = "files", value = true),
                                       @StarBeanProperty.BooleanValue(key = "directories", value = false),
                                       @StarBeanProperty.BooleanValue(key = "open", value = true)})
    public File getFilePath() {
        return getFile(FILE_PATH_KEY);
    }

    /**
     * Set the file path.
     * @param f the file
     */
    public void setFilePath(File f) {
        set(FILE_PATH_KEY, f);
    }

    /**
     * Set the file path.
     */
    public void setFilePath(String v) {
        set(FILE_PATH_KEY, v);
    }

    /**
     * Get the annotation opacity.
     *
     * @return the opacity
     */
    @Override
    @StarBeanProperty(display = "Opacity",
                      hint = "Annotation opacity",
                      expert = true,
                      index = 20)
    @StarBeanBounded(min = 0, max = 1)
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Annotation_Opacity)
    public double getOpacity() {
        // Indexes 20 and 21 place opacity before save-to-simulation in the property list.
        return super.getOpacity();
    }

    /**
     * Set the annotation opacity.
     *
     * @param v the opacity
     */
    @Override
    public void setOpacity(double v) {
        super.setOpacity(v);
    }

    /**
     * Determines whether the annotation image should be saved to the Simulation.
     * @return {@code true} if the image should be saved to the Simulation, and {@code false} otherwise.
     */
    @StarBeanProperty(display = "Save to Simulation",
                      hint = "Saves the annotation image to Simulation",
                      expert = true,
                      index = 21)
    public boolean getSaveToSim() {
        return getBoolean(SAVE_TO_SIM);
    }

    /**
     * Sets whether the annotation image should be saved to the Simulation.
     * @param v {@code true} if the image should be saved to the Simulation, and {@code false} otherwise.
     */
    public void setSaveToSim(boolean v) {
        set(SAVE_TO_SIM, v);
    }
    
    /**
     * Reloads the image, e.g. after the image file changed on disk.
     */
    @Override
    public void reload() {
        // Journaled before the reload runs, so the call is recorded even if the reload fails.
        methodToJournal("reload");
        ImageReloadableUtils.reload(this);
    }
    
    /**
     * Exports the image to a file.
     * @param file The file to which the image will be exported.
     */
    @Override
    public void export(File file) {
        NeoJournableArgument[] args = new NeoJournableArgument[] { new NeoPathArg(file.getPath()) };
        methodToJournal("export", args);
        ImageReloadableUtils.export(this, file);
    }
    
    /**
     * Exports the image to a file.
     * @param path The path of the file to which the image will be exported.
     */
    public void export(String path) {
        // Journaling happens only once, inside export(File).
        export(new File(path));
    }
    
    public double getImageResolutionScaleFactor() {
        return getDouble(SCALE_FACTOR_TAG);
    }
    
    public void setImageResolutionScaleFactor(double v) {
        // The bounds are inclusive. For example, 0.5 or 1 is stored, while 1.2 or -0.1 is only
        // logged and the previous value stays.
        if (v < 0 || v > 1) {
           MESSAGE_LOGGER.log(NeoErrorManager.USER_INFO, RESOLUTION_SCALE_FACTOR_MESSAGE); 
        } else {
            set(SCALE_FACTOR_TAG, v);
        }
    }
}
