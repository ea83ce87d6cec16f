/*
 * Lists image file formats, each with a fixed integer used for serialization and a localized
 * presentation name used as its extension. getImageFileFormat maps an extension string back to a
 * constant, and isValid lets a context object that implements ImageFileFormatValidator decide
 * whether a format is allowed.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.OptionalEnum;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/** The supported image file formats.
 */
public enum ImageFileFormat implements Localizable, OptionalEnum, SerializableEnum {
    @StarField("png")PNG(0),
    @StarField("jpg")JPG(1),
    @StarField("tif")TIFF(2),
    @StarField("pnm")PNM(3),
    @StarField("bmp")BMP(4),
    @StarField("ps")PS(5),
    @StarField("sce")SCE(6);

    private final int value;
    private final String presentationName;

    private ImageFileFormat(int value) {
        this.value = value;
        // The presentation name is looked up under the constant's name, and getImageFileFormat
        // compares extensions against this value.
        this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }

    /**
     * Exact, case-sensitive equals against each presentation name in turn; a string matching none
     * of them, null included, returns PNG, so the PNG name needs no test of its own.
     */
    public static ImageFileFormat getImageFileFormat(String ext) {
        if (JPG.getPresentationName().equals(ext)) {
            return JPG;
        }
        else if (TIFF.getPresentationName().equals(ext)) {
            return TIFF;
        }
        else if (PNM.getPresentationName().equals(ext)) {
            return PNM;
        }
        else if (BMP.getPresentationName().equals(ext)) {
            return BMP;
        }
        else if (PS.getPresentationName().equals(ext)) {
            return PS;
        }
        else if (SCE.getPresentationName().equals(ext)) {
            return SCE;
        }
        else {
            return PNG;
        }
    }

    @Override
    public boolean isValid(Object context, String propertyKey) {
        // A format counts as valid unless the context implements ImageFileFormatValidator and
        // rejects it.
        boolean validExt = true;
        if (context instanceof ImageFileFormatValidator) {
            ImageFileFormatValidator ett = (ImageFileFormatValidator) context;
            validExt = ett.isValidImageFileFormat(this);
        }
        return validExt;
    }
}
