/*
 * Holds one image file path for each of the six faces of a cube environment map, each stored under
 * its own string key through the inherited get and set calls. Each face has a getter and a setter
 * pair, one taking a File and one a String, and both setters write to the same key. getProperties
 * and setPropertiesSilently loop over the six keys to move these paths into or out of a
 * NeoProperty, and then hand over to the parent class. getProps adds the same six keys to the
 * parent's property list.
 */
package star.vis;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.RootObject;
import star.coremodule.beaninfo.RelativeFile;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Cube Environment Map",
          hint = "Set of six planar images. Use Export Image(s)... to copy saved image data.")
public class CubeEnvironmentMap extends EnvironmentMap
{
    /**
     * Each key is used three ways: as the stored value's name, as the entry name in a NeoProperty,
     * and as a name returned by getProps.
     */
    private static final String KEY_RIGHT_IMAGE = "RightImage";
    private static final String KEY_LEFT_IMAGE = "LeftImage";
    private static final String KEY_TOP_IMAGE = "TopImage";
    private static final String KEY_BOTTOM_IMAGE = "BottomImage";
    private static final String KEY_FRONT_IMAGE = "FrontImage";
    private static final String KEY_BACK_IMAGE = "BackImage";
    /**
     * Keeps the faces in the order +x, -x, +y, -y, +z, -z, and every loop below walks them in this
     * order.
     */
    private static final ArrayList<String> IMAGE_SIDES = new ArrayList<>(Arrays.asList(new String[]{
        KEY_RIGHT_IMAGE, KEY_LEFT_IMAGE,
        KEY_TOP_IMAGE, KEY_BOTTOM_IMAGE,
        KEY_FRONT_IMAGE, KEY_BACK_IMAGE
    }));

    /**
     * The key is passed straight to the parent, so this class adds no state of its own beyond the
     * values stored under the six keys.
     */
    public CubeEnvironmentMap(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * The annotation lets the editor pick files but not directories, filtered through
     * ImageFileFilter, and each of the six getters carries the same settings.
     */
    @StarBeanProperty(display = "Right Image (+x)", hint = "Path to image file",
                      instanceValues = {
                        @StarBeanProperty.InstanceValue(key = "filter", value = ImageFileFilter.class)
                      },
                      booleanValues = {
                        @StarBeanProperty.BooleanValue(key = "files", value = true),
                        @StarBeanProperty.BooleanValue(key = "directories", value = false),
                        @StarBeanProperty.BooleanValue(key = "open", value = true)
                    })
    public File getRightImage()
    {
        return getFile(KEY_RIGHT_IMAGE);
    }

    /**
     * Both setters for a face write to the same key, so whichever of the File or String overload
     * ran last wins.
     */
    public void setRightImage(File f)
    {
        set(KEY_RIGHT_IMAGE, f);
    }

    public void setRightImage(String v)
    {
        set(KEY_RIGHT_IMAGE, v);
    }

    @StarBeanProperty(display = "Left Image (-x)", hint = "Path to image file",
                      instanceValues = {
                        @StarBeanProperty.InstanceValue(key = "filter", value = ImageFileFilter.class)
                      },
                      booleanValues = {
                        @StarBeanProperty.BooleanValue(key = "files", value = true),
                        @StarBeanProperty.BooleanValue(key = "directories", value = false),
                        @StarBeanProperty.BooleanValue(key = "open", value = true)
                    })
    public File getLeftImage()
    {
        return getFile(KEY_LEFT_IMAGE);
    }

    public void setLeftImage(File f)
    {
        set(KEY_LEFT_IMAGE, f);
    }

    public void setLeftImage(String v)
    {
        set(KEY_LEFT_IMAGE, v);
    }

    @StarBeanProperty(display = "Top Image (+y)", hint = "Path to image file",
                      instanceValues = {
                        @StarBeanProperty.InstanceValue(key = "filter", value = ImageFileFilter.class)
                      },
                      booleanValues = {
                        @StarBeanProperty.BooleanValue(key = "files", value = true),
                        @StarBeanProperty.BooleanValue(key = "directories", value = false),
                        @StarBeanProperty.BooleanValue(key = "open", value = true)
                    })
    public File getTopImage()
    {
        return getFile(KEY_TOP_IMAGE);
    }

    public void setTopImage(File f)
    {
        set(KEY_TOP_IMAGE, f);
    }

    public void setTopImage(String v)
    {
        set(KEY_TOP_IMAGE, v);
    }

    @StarBeanProperty(display = "Bottom Image (-y)", hint = "Path to image file",
                      instanceValues = {
                        @StarBeanProperty.InstanceValue(key = "filter", value = ImageFileFilter.class)
                      },
                      booleanValues = {
                        @StarBeanProperty.BooleanValue(key = "files", value = true),
                        @StarBeanProperty.BooleanValue(key = "directories", value = false),
                        @StarBeanProperty.BooleanValue(key = "open", value = true)
                    })
    public File getBottomImage()
    {
        return getFile(KEY_BOTTOM_IMAGE);
    }

    public void setBottomImage(File f)
    {
        set(KEY_BOTTOM_IMAGE, f);
    }

    public void setBottomImage(String v)
    {
        set(KEY_BOTTOM_IMAGE, v);
    }

    @StarBeanProperty(display = "Front Image (+z)", hint = "Path to image file",
                      instanceValues = {
                        @StarBeanProperty.InstanceValue(key = "filter", value = ImageFileFilter.class)
                      },
                      booleanValues = {
                        @StarBeanProperty.BooleanValue(key = "files", value = true),
                        @StarBeanProperty.BooleanValue(key = "directories", value = false),
                        @StarBeanProperty.BooleanValue(key = "open", value = true)
                    })
    public File getFrontImage()
    {
        return getFile(KEY_FRONT_IMAGE);
    }

    public void setFrontImage(File f)
    {
        set(KEY_FRONT_IMAGE, f);
    }

    public void setFrontImage(String v)
    {
        set(KEY_FRONT_IMAGE, v);
    }

    @StarBeanProperty(display = "Back Image (-z)", hint = "Path to image file",
                      instanceValues = {
                        @StarBeanProperty.InstanceValue(key = "filter", value = ImageFileFilter.class)
                      },
                      booleanValues = {
                        @StarBeanProperty.BooleanValue(key = "files", value = true),
                        @StarBeanProperty.BooleanValue(key = "directories", value = false),
                        @StarBeanProperty.BooleanValue(key = "open", value = true)
                    })
    public File getBackImage()
    {
        return getFile(KEY_BACK_IMAGE);
    }

    public void setBackImage(File f)
    {
        set(KEY_BACK_IMAGE, f);
    }

    public void setBackImage(String v)
    {
        set(KEY_BACK_IMAGE, v);
    }

    @Override
    public void getProperties(NeoProperty props, boolean useRelativePaths)
    {
        // Type is always written as 0 here, before the face entries and the parent's entries.
        props.put("Type", 0);

        for (String imageSide : IMAGE_SIDES)
        {
            // The stored string for each face is wrapped in a File, so the path can be expressed
            // relative to or absolute within the simulation.
            File f = new File(getString(imageSide));
            // With useRelativePaths true, a face path is written through getRelativePath;
            // otherwise getAbsolutePath is used. Either way the property holds a plain string.
            String filePath = useRelativePaths ? getSimulation().getRelativePath(f) : getSimulation().getAbsolutePath(f);
            props.put(imageSide, filePath);
        }

        // The parent adds its properties after the six face entries, into the same props object.
        super.getProperties(props, useRelativePaths);
    }

    @Override
    public void setPropertiesSilently(NeoProperty props)
    {
        for (String imageSide : IMAGE_SIDES)
        {
            // Reads the entry for this face, which is expected to be one of the strings written by
            // getProperties.
            String filePath = props.getString(imageSide);
            // RelativeFile takes the session directory as its base, so a relative path saved
            // earlier can be read back against the current session's folder.
            File f = new RelativeFile(RootObject.getInstance(this).getSessionDirFile(), filePath);
            // setSilently stores the path string without the notification that set would give,
            // which suits loading many values at once.
            setSilently(imageSide, f.getPath());
        }

        // The parent reads its own entries only after all six faces are stored.
        super.setPropertiesSilently(props);
    }

    @Override
    public ArrayList<String> getProps()
    {
        // The parent's list comes first, and the six face keys are appended to it in IMAGE_SIDES
        // order.
        ArrayList<String> props = super.getProps();
        props.addAll(IMAGE_SIDES);

        return props;
    }
}
