/*
 * Holds the update settings of a layout view and stores the animation file format under its own
 * tag. As the image file format validator, it turns down SCE and TIFF as animation formats. It
 * also lists the hardcopy properties as an extra child and gives them a journal path through
 * getHardcopyProperties().
 */
package star.vis;

import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.WindowUpdate;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Update settings for a layout view.
 */
@StarBean(display="Update", hint="Layout View Update")
public class LayoutViewUpdate extends WindowUpdate implements ImageFileFormatValidator
{

    private static final String ANIMATION_FILE_FORMAT_TAG = "AnimationFileFormat";

    /**
     * ctor
     */
    public LayoutViewUpdate(ClientServerObjectKey key) 
    {
        super(key);
    }

    @StarBeanProperty(display="File Format", hint = "File format for animation files", link = ANIMATION_FILE_FORMAT_TAG)
    public ImageFileFormat getAnimationFileFormatEnum() {
        return getEnum(ANIMATION_FILE_FORMAT_TAG, ImageFileFormat.class);
    }

    /**
     * Sets the animation file format.
     *
     * @param v the animation file format
     * @see #getAnimationFileFormatEnum()
     */
    public void setAnimationFileFormat(ImageFileFormat v) {
        set(ANIMATION_FILE_FORMAT_TAG, v);
    }

    /**
     * Every format other than these two is accepted, and so is null, because null differs from
     * both constants.
     */
    @Override
    @Internal
    public boolean isValidImageFileFormat(ImageFileFormat fileFormat) {
        // SCE and TIFF are not accepted as animation formats
        return (fileFormat != ImageFileFormat.SCE && fileFormat != ImageFileFormat.TIFF);
    }

    @Override
    public Collection<Object> getChildren()
    {
        // The hardcopy properties are added straight into the collection super returns, so that
        // collection must accept additions; they come after the inherited children.
        Collection<Object> children = super.getChildren();
        children.add(getHardcopyProperties());
        return children;
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";

        // This compares by identity with the current hardcopy properties object; every other child
        // is journaled by the superclass.
        if (child == getHardcopyProperties())
        {
            j += "getHardcopyProperties()";
        }
        else
        {
            j = super.journalChild(child);
        }

        return j;
    }
}
