package star.vis;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.common.WindowUpdate;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The update properties of a scene.
 *
 */
@StarBean(display="Update", hint="Scene Update")
public class SceneUpdate extends WindowUpdate
{
    /**
     * This one tag is the property key, the firePropertyChange name and the bean property link.
     * Changing it changes all three together.
     */
    private static final String ANIMATION_FILE_FORMAT_TAG     = "AnimationFileFormat";

    /**
     * Constructor for the SceneUpdate.
     * <p/>
     *
     * @param key The object key for this object.
     */
    public SceneUpdate(ClientServerObjectKey key)
    {
        super(key);
    }

    // Animation properties

    @StarBeanProperty(display="File Format", hint = "File format for animation files",
            link=ANIMATION_FILE_FORMAT_TAG)
    /**
     * Get the generic string keyword for the animation file format.
     *
     * @return The file format;
     *
     */
    public ImageFileFormat getAnimationFileFormatEnum()
    {
        return this.getEnum(ANIMATION_FILE_FORMAT_TAG, ImageFileFormat.class);
    }

    /**
     * Set the animation file format.
     *
     * @param fileFormat The file format.
     */
    public void setAnimationFileFormat(ImageFileFormat fileFormat)
    {
        this.set(ANIMATION_FILE_FORMAT_TAG, fileFormat);

        // The new value is stored before notifying, so property listeners and then change
        // observers both read the updated format.
        this.firePropertyChange(ANIMATION_FILE_FORMAT_TAG);
        this.getChangedObservable().notifyObservers();
    }

    /**
     * Deprecated.  Use getAnimationFileFormatEnum() instead.
     * @return The file format.
     *
     */
    @Deprecated
    public int getAnimationFileFormat()
    {
        // Returns the enum's serialized int, the counterpart of the int setter below.
        return getAnimationFileFormatEnum().getValue();
    }

    /**
     * Deprecated.  Use setAnimationFileFormat(ImageFileFormat) instead.
     * @param value The file format value.
     *
     */
    @Deprecated
    public void setAnimationFileFormat(int value)
    {
        // The int is turned back into an ImageFileFormat constant through SerializableEnum.Utils,
        // matched by the value getValue() returns. It then goes through the enum setter, so the
        // same notifications fire.
        setAnimationFileFormat(SerializableEnum.Utils.getElement(ImageFileFormat.class, value));    
    }

    /*
     * Convenience methods for properties that are now in the HardcopyProperties class.
     *
     */

    /**
     * Getter for the magnification of the image.
     * @deprecated No longer supported - use HardcopyProperties.outputMagnificationProperty()
     * @return int
     */
    @Deprecated
    public int getMagnification()
    {
        // These deprecated accessors read and write the HardcopyProperties object directly, so
        // SceneUpdate keeps no copy of these settings.
        return this.getHardcopyProperties().getOutputMagnification();
    }

    /**
     * Set the magnification of the image.
     * @deprecated No longer supported - use HardcopyProperties.outputMagnificationProperty()
     * @param magnification
     */
    @Deprecated
    public void setMagnification(int magnification)
    {
        this.getHardcopyProperties().setOutputMagnification(magnification);
    }

    /**
     * @deprecated No longer supported - use HardcopyProperties.getUseAntiAliasing()
     * @return boolean
     */
    @Deprecated
    public boolean getUseAntiAliasing()
    {
        return getHardcopyProperties().getUseAntiAliasing();
    }

    /**
     * @deprecated No longer supported - use HardcopyProperties.setUseAntiAliasing()
     * @param useAntiAliasing
     */
    @Deprecated
    public void setUseAntiAliasing(boolean useAntiAliasing)
    {
        getHardcopyProperties().setUseAntiAliasing(useAntiAliasing);
    }

    /**
     *
     * @deprecated No longer supported - use HardcopyProperties.getTransparentBackground()
     * @return boolean
     */
    @Deprecated
    public boolean getTransparentBackground()
    {
        return getHardcopyProperties().getTransparentBackground();
    }

    /**
     * @deprecated No longer supported - use HardcopyProperties.setTransparentBackground()
     * @param transparentBackground
     */
    @Deprecated
    public void setTransparentBackground(boolean transparentBackground)
    {
        getHardcopyProperties().setTransparentBackground(transparentBackground);
    }

    /**
     * Get the list of child objects.
     *
     * SceneUpdate holds a HardcopyProperties as a non-parent child.
     * Since the HardcopyPropertiies no longer are part of the Scene properties,
     * we must add its object manually.
     */
    @Override
    public java.util.Collection<Object> getChildren()
    {
        // The collection returned by the superclass is added to in place before it is returned.
        Collection<Object> children = super.getChildren();

        // Exactly one extra child is added. For the SCE format it is the scene file properties,
        // and for every other format it is the hardcopy properties, so changing the animation
        // format changes which child appears.
        if (ImageFileFormat.SCE == getAnimationFileFormatEnum())
            children.add(this.getSceneFileProperties());
        else
            children.add(this.getHardcopyProperties());

        return children;
    }


}
