package star.vis;

import java.io.File;

/**
 * An interface for telling the backend of an object implementing this
 * interface to reload image data from a file.
 */
public interface ImageReloadable {

    /**
     * Asks the backend to reread the image data from its file.
     */
    public void reload();

    /**
     * Asks the backend to write the image data to f.
     */
    public void export(File f);
}
