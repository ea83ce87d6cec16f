/*
 * Holds the pixel width and height for exported hardcopies. Each setter clamps its value to 1
 * through 16384 before storing it, matching the bounds declared for the editor.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Resolution", hint = "Specify resolution to use for all exported hardcopies")
public class ExportHardcopyResolution extends ClientServerObject
{
    private static final int MAX_WIDTH = 16384;
    private static final int MAX_HEIGHT = 16384;
    private static final String WIDTH_TAG = "Width";
    private static final String HEIGHT_TAG = "Height";

    public ExportHardcopyResolution(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(display = "Width", hint = "Width of the hardcopy in pixels")
    @StarBeanBounded(min = 1, max = MAX_WIDTH)
    public int getWidth()
    {
        return getInt(WIDTH_TAG);
    }

    /**
     * Clamps before storing: setWidth(20000) stores 16384, and setWidth(0) or any negative value
     * stores 1.
     */
    public void setWidth(int width)
    {
        set(WIDTH_TAG, Math.max(1, Math.min(width, MAX_WIDTH)));
    }

    @StarBeanProperty(display = "Height", hint = "Height of the hardcopy in pixels")
    @StarBeanBounded(min = 1, max = MAX_HEIGHT)
    public int getHeight()
    {
        return getInt(HEIGHT_TAG);
    }

    public void setHeight(int height)
    {
        set(HEIGHT_TAG, Math.max(1, Math.min(height, MAX_HEIGHT)));
    }
}
