package star.vis;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The filter of the image paths of annotations and environment maps.
 */
class ImageFileFilterTest {

    @Test
    void acceptsImagesInAnyCaseAndFoldersButNothingElse(@TempDir Path dir) {
        ImageFileFilter filter = new ImageFileFilter();
        assertTrue(filter.accept(new File("logo.png")));
        assertTrue(filter.accept(new File("photo.JPEG")));
        assertTrue(filter.accept(new File("map.tif")));
        // folders stay visible so the chooser can navigate
        assertTrue(filter.accept(dir.toFile()));
        assertFalse(filter.accept(new File("notes.txt")));
        assertFalse(filter.accept(new File("png")));
        assertFalse(filter.accept(new File("scene.sce")));
    }
}
