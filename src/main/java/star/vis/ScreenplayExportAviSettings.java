/*
 * Exposes the movie-file export option, the video encoding quality, as a property stored on the
 * client-server object under a fixed tag and read back as a VideoEncodingQualityEnum.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Movie File Settings", hint = "Customize the export of " +
        "movie files")
public class ScreenplayExportAviSettings extends ClientServerObject {
    /**
     * The getter and setter both use this key, so they must stay in step for a stored value to
     * read back.
     */
    private final String ENCODING_QUALITY_TAG = "EncodingQuality";

    public ScreenplayExportAviSettings(ClientServerObjectKey key) {
        super(key);
    }


    @StarBeanProperty(display = "Encoding Quality",
            hint = "Choose high, balanced, or low encoding quality, " +
                    "trading file size for image quality")
    public VideoEncodingQualityEnum getEncodingQuality() {
        return getEnum(ENCODING_QUALITY_TAG, VideoEncodingQualityEnum.class);
    }

    public void setEncodingQuality(VideoEncodingQualityEnum v) {
        set(ENCODING_QUALITY_TAG, v);
    }

}
