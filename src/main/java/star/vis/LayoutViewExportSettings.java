/*
 * Holds the hardcopy export settings for layout views as tagged properties and writes layout views
 * to image files with them. export keeps only the LayoutView instances from a collection and
 * passes each to exportLayoutView, which reads the format, anti-aliasing, transparency and
 * resolution settings at the time of the call. The resolution mode controls three things together:
 * whether the resolution object is listed as a child, whether isEmpty is false, and where the
 * image width and height come from. journalChild writes that resolution child as getResolution()
 * on this object.
 */
package star.vis;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Object to capture export settings as well as perform export
 */
@StarBean(display = "Layout View Settings", hint = "Settings affecting exported layout views")
public class LayoutViewExportSettings extends ClientServerObject
{

    private static final String FILE_FORMAT_TAG = "FileFormat";
    private static final String TRANSPARENT_BACKGROUND_TAG = "TransparentBackground";
    private static final String ANTI_ALIASING_TAG = "AntiAliasing";
    public static final String RESOLUTION_MODE_TAG = "ResolutionMode";
    private static final String RESOLUTION_TAG = "Resolution";

    /**
     * ctor
     */
    public LayoutViewExportSettings(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the file format.
     *
     * @return the file format
     * @see #setFileFormat(SceneExportHardcopyFileFormat)
     */
    @StarBeanProperty(display="File Format", hint = "File format for hardcopies")
    public SceneExportHardcopyFileFormat getFileFormat()
    {
        return getEnum(FILE_FORMAT_TAG, SceneExportHardcopyFileFormat.class);
    }

    /**
     * Sets the file format.
     *
     * @param v the file format
     * @see #getFileFormat()
     */
    public void setFileFormat(SceneExportHardcopyFileFormat v)
    {
        set(FILE_FORMAT_TAG, v);
    }

    @StarBeanProperty(display="Anti-Aliasing", hint = "Make use of anti-aliasing", expert = true)
    public boolean getAntiAliasing()
    {
        return getBoolean(ANTI_ALIASING_TAG);
    }

    public void setAntiAliasing(boolean useAntiAliasing)
    {
       set(ANTI_ALIASING_TAG, useAntiAliasing);
    }

    @StarBeanProperty(display="Transparent Background", hint = "Make the background transparent.", expert = true)
    public boolean getTransparentBackground()
    {
        return getBoolean(TRANSPARENT_BACKGROUND_TAG);
    }

    public void setTransparentBackground(boolean transparentBackground)
    {
        set(TRANSPARENT_BACKGROUND_TAG, transparentBackground);
    }

    public ExportHardcopyResolution getResolution()
    {
        // The resolution is a child client-server object stored under its tag, not a plain value,
        // so it is fetched and cast rather than read with getEnum or getBoolean.
        return (ExportHardcopyResolution) getClientServerObject(RESOLUTION_TAG);
    }

    @StarBeanProperty(display="Resolution", hint = "Override hardcopy resolution")
    public LayoutViewExportHardcopyResolutionMode getResolutionMode()
    {
        return getEnum(RESOLUTION_MODE_TAG, LayoutViewExportHardcopyResolutionMode.class);
    }

    public void setResolutionMode(LayoutViewExportHardcopyResolutionMode v)
    {
        set(RESOLUTION_MODE_TAG, v);
    }

    @Override
    public Collection<Object> getChildren()
    {
        // The inherited children are copied into a new list, so adding the resolution here does
        // not add to the collection super returned.
        ArrayList<Object> objects = new ArrayList<>(super.getChildren());
        if (getResolutionMode() == LayoutViewExportHardcopyResolutionMode.FIXED)
        {
            objects.add(getResolution());
        }
        return objects;
    }

    @Override
    public boolean isEmpty()
    {
        // This gives true for every mode except FIXED, which matches getChildren adding the
        // resolution child only in FIXED mode.
        return !(getResolutionMode() == LayoutViewExportHardcopyResolutionMode.FIXED);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // The prefix is used only when the child is the resolution object; for any other child the
        // whole string is replaced by the superclass result.
        String j = asJournalSymbol() + ".";

        // This compares by identity against the resolution object currently stored under its tag.
        if (child == getResolution())
        {
            j += "getResolution()";
        }
        else
        {
            j = super.journalChild(child);
        }

        return j;
    }

    @Internal
    public boolean containsApplicableType(Collection<NamedObject> objects)
    {
        // Gives true as soon as one LayoutView is found; an empty collection gives false.
        return objects.stream().anyMatch(LayoutView.class::isInstance);
    }

    @Internal
    public void export(Collection<NamedObject> objects, File path, String baseFilename, String postfix)
    {
        // Objects that are not LayoutView instances are skipped silently, and each remaining view
        // is written to its own file.
        objects.stream().filter(LayoutView.class::isInstance).map(LayoutView.class::cast).
                forEach(plot ->
                {
                    exportLayoutView(plot, path, baseFilename, postfix);
                });
    }

    private void exportLayoutView(LayoutView layoutView, File path, String baseFilename, String postfix)
    {
        // Transparency applies only to PNG; for example, with the transparent flag set and any
        // other format, false is passed on.
        boolean transparentBackground = getFileFormat() == SceneExportHardcopyFileFormat.PNG && getTransparentBackground();
        // The output name combines the view, the directory, the base name, the postfix and the
        // extension of the chosen format.
        String filename = ExportUtils.getOutputFilename(layoutView, path, baseFilename, postfix, getFileFormat().getExtension());

        int width;
        int height;
        // In FIXED mode every exported view gets the same size from the shared resolution object;
        // otherwise each view uses the output size from its own hardcopy properties.
        if (getResolutionMode() == LayoutViewExportHardcopyResolutionMode.FIXED)
        {
            width = getResolution().getWidth();
            height = getResolution().getHeight();
        }
        else
        {
            width = layoutView.getLayoutViewUpdate().getHardcopyProperties().getOutputWidth();
            height = layoutView.getLayoutViewUpdate().getHardcopyProperties().getOutputHeight();
        }

        layoutView.printToFile(filename, 1, width, height, getAntiAliasing(), transparentBackground);
    }
}
