/*
 * Holds the screenplay export options (output format, frame size, frame rate and anti-aliasing) as
 * tagged values on a client-server object, with child objects for movie-file and PNG-frame
 * settings. The width and height setters clamp into fixed bounds, and the frame rate setter drops
 * non-positive values. The chosen file format decides which child settings object is listed among
 * the children. journalChild names those two children by their getter calls.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.screenplay.ScreenplayInterface;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Screenplay Settings", hint = "Customize the export of " +
        "screenplays")
public class ScreenplayExportSettings extends ClientServerObject {

    public static final int MIN_WIDTH = 40;
    public static final int MIN_HEIGHT = 40;
    public static final int MAX_WIDTH = 16384;
    public static final int MAX_HEIGHT = 16384;
    public static final String FILE_FORMAT_TAG = "FileFormat";
    private static final String WIDTH_TAG = "Width";
    private static final String HEIGHT_TAG = "Height";
    private static final String FRAMES_PER_SECOND_TAG = "FramesPerSecond";
    private static final String ANTI_ALIASING_TAG = "AntiAliasing";

    /**
     * Tags for the two child settings objects fetched by getAviSettings and getPngSettings.
     */
    private static final String FILE_MOVIE_SETTINGS_TAG = "AviSettings";
    private static final String PNG_DIR_MOVIE_SETTINGS_TAG = "PngSettings";

    public ScreenplayExportSettings(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "File Format",
            hint = "File format for movies/image series")
    public ScreenplayExportHardcopyFileFormat getFileFormat() {
        return getEnum(FILE_FORMAT_TAG,
                ScreenplayExportHardcopyFileFormat.class);
    }

    public void setFileFormat(ScreenplayExportHardcopyFileFormat v) {
        set(FILE_FORMAT_TAG, v);
    }

    @StarBeanProperty(display = "Width",
            hint = "Width of the movie in pixels")
    @StarBeanBounded(min=MIN_WIDTH, max=MAX_WIDTH)
    public int getWidth() {
        return getInt(WIDTH_TAG);
    }

    public void setWidth(int width) {
        // Clamps into [40, 16384], so 10 becomes 40 and 20000 becomes 16384. An out-of-range width
        // is stored as the nearest bound instead of being rejected.
        width = Math.max(MIN_WIDTH, Math.min(width, MAX_WIDTH));
        set(WIDTH_TAG, width);
    }

    @StarBeanProperty(display = "Height",
            hint = "Height of the movie in pixels")
    @StarBeanBounded(min=MIN_HEIGHT, max=MAX_HEIGHT)
    public int getHeight() {
        return getInt(HEIGHT_TAG);
    }

    public void setHeight(int height) {
        // Applies the same clamping as width, into [MIN_HEIGHT, MAX_HEIGHT].
        height = Math.max(MIN_HEIGHT, Math.min(height, MAX_HEIGHT));
        set(HEIGHT_TAG, height);
    }

    @StarBeanProperty(display = "Frame Rate (fps)",
            hint = "Number of frames displayed per " +
                    "second")
    public double getFramesPerSecond() {
        return getDouble(FRAMES_PER_SECOND_TAG);
    }

    public void setFramesPerSecond(double fps) {
        // Zero, negative and NaN rates fail this test and are silently ignored, leaving the
        // previous rate stored.
        if(fps > 0) {
            set(FRAMES_PER_SECOND_TAG, fps);
        }
    }


    @StarBeanProperty(display = "Anti-Aliasing",
            hint = "Make use of anti-aliasing", expert = true)
    public boolean getAntiAliasing() {
        return getBoolean(ANTI_ALIASING_TAG);
    }

    public void setAntiAliasing(boolean useAntiAliasing) {
        set(ANTI_ALIASING_TAG, useAntiAliasing);
    }

    public ScreenplayExportAviSettings getAviSettings() {
        return (ScreenplayExportAviSettings) getClientServerObject(FILE_MOVIE_SETTINGS_TAG);
    }

    public ScreenplayExportPngSettings getPngSettings() {
        return (ScreenplayExportPngSettings)getClientServerObject(PNG_DIR_MOVIE_SETTINGS_TAG);
    }

    public ExportAutomationBlock getParentExportAutomationBlock() {
        return (ExportAutomationBlock) getParent();
    }

    @Override
    public Collection<Object> getChildren() {
        ArrayList<Object> objects = new ArrayList<>(super.getChildren());
        if(getFileFormat() == ScreenplayExportHardcopyFileFormat.AVI) {
            objects.add(getAviSettings());
        } else if(getFileFormat() == ScreenplayExportHardcopyFileFormat.PNG) {
            objects.add(getPngSettings());
        }
        return objects;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // A child matched by identity gets a journal path of this object's symbol plus the getter
        // call, such as symbol + ".getAviSettings()". Any other child falls back to the
        // superclass, which discards the prefix built here.
        String j = asJournalSymbol() + ".";
        if(child == getAviSettings()){
            j += "getAviSettings()";
        } else if(child == getPngSettings()) {
            j += "getPngSettings()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    @Internal
    public boolean containsApplicableType(Collection<NamedObject> objects) {
        return objects.stream().anyMatch(ScreenplayInterface.class::isInstance);
    }
}
