/*
 * Holds the PNG-frame export option of whether frame backgrounds are transparent. It is stored as
 * a boolean on the client-server object under one tag.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "PNG Settings", hint = "Customize the export of " +
        "directory of PNG frames")
public class ScreenplayExportPngSettings extends ClientServerObject {
    /**
     * The getter and setter both use this key, so the two must stay in step.
     */
    private final String TRANSPARENT_BACKGROUND_TAG = "TransparentBackground";

    public ScreenplayExportPngSettings(ClientServerObjectKey key) {
        super(key);
    }


    @StarBeanProperty(display = "Transparent Background",
            hint = "Make the background of a frame transparent.")
    public boolean getTransparentBackground() {
        return getBoolean(TRANSPARENT_BACKGROUND_TAG);
    }

    public void setTransparentBackground(boolean transparentBackground) {
        set(TRANSPARENT_BACKGROUND_TAG, transparentBackground);
    }
}
