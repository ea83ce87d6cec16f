/*
 * Enumerates the two screenplay export output formats, each with a serialized integer code, a
 * localized label and the file extension it writes.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum ScreenplayExportHardcopyFileFormat implements Localizable,
        SerializableEnum {
    /**
     * The AVI constant writes .mp4 files, as its extension shows. ScreenplayExportSettings
     * compares against it to choose the movie settings child.
     */
    @StarField("Movie file (*.mp4)")
    AVI(0, "mp4"),
    @StarField("Directory of PNG Frames")
    PNG(1, "png");

    private final int value;
    private final String presentationName;
    private final String extension;

    ScreenplayExportHardcopyFileFormat(int v, String ext) {
        value = v;
        extension = ext;
        presentationName = Localizer.getField(name());
    }

    public int getValue() {
        return value;
    }

    public String getPresentationName() {
        return presentationName;
    }

    public String getExtension() {
        return extension;
    }
}
