package star.vis;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import star.base.neo.NeoFileUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * File chooser filter for the image files used by annotations and environment maps.
 */
public class ImageFileFilter extends FileFilter {

    @StarField("Image files (*.png, *.jpg, *.jpeg, *.gif, *.bmp, *.tif, *.tiff, *.pnm)")
    private static final String FILES = Localizer.getField("FILES");

    private static final String[] EXTENSIONS = {"png", "jpg", "jpeg", "gif", "bmp", "tif", "tiff", "pnm"};

    @Override
    public boolean accept(File f) {
        // Directories are accepted so the chooser can navigate into them.
        if (f.isDirectory()) {
            return true;
        }
        // getExtension gives the lower-case extension, or null when there is none.
        String ext = NeoFileUtils.getExtension(f);
        if (ext == null) {
            return false;
        }
        for (String e : EXTENSIONS) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return FILES;
    }
}
