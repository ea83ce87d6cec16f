package star.vis;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An image mapped into 2D space.
 *
 * @see star.vis.ImageAnnotation
 */
@StarBean(display = "2D Image Annotation",
          hint = "Image mapped into 2D space. Use Export Image(s)... to copy saved image data.",
          visualId = "2DAnnotationNodeIcon")
public class ImageAnnotation2D extends FixedAspectAnnotation implements ImageReloadable {
    /**
     * These are the same strings ImageAnnotationBase uses. This class extends
     * FixedAspectAnnotation instead, so it declares its own copies.
     */
    private static final String SAVE_TO_SIM = "SaveToSim";
    private static final String FILE_PATH_KEY = "FilePath";

    /**
     * An image mapped into 2D space, used for annotations.
     * 
     * @param key A ClientServerObject key
     */
    public ImageAnnotation2D(ClientServerObjectKey key) {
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
                      expert = true)
    @StarBeanBounded(min = 0, max = 1)
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Annotation_Opacity)
    public double getOpacity() {
        // Overridden to attach bean metadata: bounded to 0..1 and animatable as annotation
        // opacity.
        return super.getOpacity();
    }

    /**
     * Determines whether the annotation image should be saved to the Simulation.
     * @return {@code true} if the image should be saved to the Simulation, and {@code false} otherwise.
     */
    @StarBeanProperty(display = "Save to Simulation",
                      hint = "Saves the annotation image to Simulation",
                      expert = true)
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
     * This property is not shown as a bean property of this annotation.
     */
    @Override
    public Color getColor() {
        return super.getColor();
    }

    /**
     * This property is not shown as a bean property of this annotation.
     */
    @Override
    public boolean getBackground() {
        return super.getBackground();
    }

    /**
     * This property is not shown as a bean property of this annotation.
     */
    @Override
    public Color getBackgroundColor() {
        return super.getBackgroundColor();
    }

    /**
     * This property is not shown as a bean property of this annotation.
     */
    @Override
    public Font getFont() {
        return super.getFont();
    }

    /**
     * This property is not shown as a bean property of this annotation.
     */
    @Override
    public boolean getShadow() {
        return super.getShadow();
    }

    /**
     * Attempts to redo the annotation.
     * @param event
     */
    @Internal
    @Deprecated
    public void RedoAnnotation(NeoProperty event) {
        // Fire the property change so that listeners redo the annotation.
        firePropertyChange("Redo"); 
    }

    /**
     * Reloads the image, e.g. after the image file changed on disk.
     */
    @Override
    public void reload() {
        // The call is journaled before the reload runs, so it is recorded even if the reload
        // fails.
        methodToJournal("reload");
        ImageReloadableUtils.reload(this);
    }

    /**
     * Exports the image to a file.
     * @param file The file to which the image will be exported.
     */
    @Override
    public void export(File file) {
        // The file is journaled by its path string. A null file throws here, before anything is
        // journaled.
        NeoJournableArgument[] args = new NeoJournableArgument[] { new NeoPathArg(file.getPath()) };
        methodToJournal("export", args);
        ImageReloadableUtils.export(this, file);
    }
    
    /**
     * Exports the image to a file.
     * @param path The path of the file to which the image will be exported.
     */
    public void export(String path) {
        // This overload does no journaling itself. It is journaled once, inside export(File), with
        // the path as given.
        export(new File(path));
    }
}
