package star.vis;

import java.io.File;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;

/**
 * Static utility methods to reload or export image data associated with
 * an object that implements the ImageReloadable interface at the frontend.
 */
public class ImageReloadableUtils {

    public static void reload(ClientServerObject cso) {
        NeoProperty args = new NeoProperty();
        // The object passes itself as the argument of its own server command.
        args.put("ImageReloadable", cso);
        cso.execute("ReloadImageData", args);
    }

    public static void export(ClientServerObject cso, File file) {
        NeoProperty args = new NeoProperty();
        args.put("ImageReloadable", cso);
        // Only the path string is sent, so a relative path goes unresolved.
        args.put("FileName", file.getPath());
        cso.execute("ExportImageData", args);
    }
}
