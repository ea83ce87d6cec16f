package star.assistant;

import java.io.InputStream;
import java.net.URL;

/**
 * An interface that defines a standard resource loader to handle
 * resources relative to a TaskController's Task-specific HTML content.
 */
public interface TaskContentLoader {
    /**
     * A method to obtain a resource associated with per-Task content 
     * from the Task content-relative context (which may be a URL or file-based
     * resource).
     * 
     * @param resource The local resource name.
     * @return An open input stream to the resource or null.
     */
    public InputStream getResourceAsStream(final String resource);
    /**
     * A method to obtain a resource associated with per-Task content 
     * from the Task content-relative context (which may be a URL or file-based
     * resource).
     * 
     * @param resource The local resource name.
     * @return A URL reference to this resource, or null.
     */
    public URL getResource(final String resource);
    /**
     * Gets the base URL obtained from a file- or HTTP-based Task content-
     * relative context. The base URL is defined as the URL to the directory
     * obtained by referencing the TaskController context with "./" relative
     * resource name prefix.
     * 
     * @return The URL to the resource or null.
     */
    public URL getRelativeURL();
}
