package star.base.neo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.openide.util.ImageUtilities;

/** Singleton for loading resources */
public class NeoResource {
    
    private static NeoResource _singleton = null;

    /**
     * Extensions are tried in this order, so a .png hides a .gif with the same base name.
     */
    private static final String ICON_DIRECTORY = "star/base/neo/resources/";
    private static final String[] ICON_EXTENSIONS = {".png", ".gif"};
    
    /** resource could not be found  */
    private static final String RESOURCE_NOT_FOUND = "Resource not found at %1$s.";
    /** exception occurred during read  */
    private static final String READ_ERROR = "Error reading text resource at %1$s.";

    
    private NeoResource() {
    }

    /**
     * Get the singleton.
     */
    public static NeoResource getSingleton() {
        if (null == _singleton) {
            _singleton = new NeoResource();
        }

        return _singleton;
    }

    public Icon getStopIcon() {
        return getIcon("Stop24");
    }

    public Icon getForwardIcon()
    {
        return getIcon("Forward16");
    }

    public Icon getBackwardIcon()
    {
        return getIcon("Back16");
    }

    public Icon getFastForwardIcon()
    {
        return getIcon("FastForward16");
    }
    
    public Icon getRewindIcon()
    {
        return getIcon("Rewind16");
    }
    
    /**
     * Resolves, for example, "Stop24" to "star/base/neo/resources/Stop24.png" and then to
     * "Stop24.gif", returning the first that loads, or null when neither exists.
     */
    public Icon getIcon(String iconName)
    {
        for (String ext : ICON_EXTENSIONS)
        {
            String resourceName = ICON_DIRECTORY + iconName + ext;
            
            Icon icon = ImageUtilities.loadImageIcon(resourceName, false);
            
            if (icon != null)
                return icon;
        }
         
        return null;
    }

    /**
     * Read all lines from a resource text file.
     * @param resourcePath - resource path with package info
     * @return List of lines from the resource
     */
    public List<String> readTextResource(String resourcePath) {
        // A missing resource surfaces as the unchecked NeoException from getInputStream, not as
        // READ_ERROR. Line terminators are stripped, and an empty resource yields an empty list.
        try (InputStream inputStream = getInputStream(resourcePath);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader reader = new BufferedReader(inputStreamReader))
        {
            List<String> lines = new ArrayList<>();

            String line;
            while ((line = reader.readLine()) != null)
                lines.add(line);

            return lines;
        } catch (IOException e) {
            throw new NeoException(String.format(READ_ERROR, resourcePath), e);
        }
    }

    /**
     * Get the input stream for the resource at the given path.
     * @param resourcePath - resource path with package info
     * @throws NeoException if failed to get the resource
     * @return InputStream for this resource
     */
    private InputStream getInputStream(String resourcePath) {
        // The path is relative to the class loader root, so it takes no leading slash, for example
        // "star/base/neo/resources/x.txt".
        InputStream stream = getClass().getClassLoader().getResourceAsStream(resourcePath);
        if (stream == null)
            throw new NeoException(String.format(RESOURCE_NOT_FOUND, resourcePath));

        return stream;
    }
}
