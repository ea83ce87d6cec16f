package star.vis;

import star.annotation.Internal;

/**
 * This interface is used by the ImageFileFormat enum to ask the context (which might implement this interface)
 * whether an ImageFileFormat value is valid
 */
@Internal
public interface ImageFileFormatValidator {
    /**
     * Whether the imageFileFormat is valid.
     * @param imageFileFormat the format to check
     * @return true if the format is valid
     */
    public boolean isValidImageFileFormat(ImageFileFormat imageFileFormat);
}
