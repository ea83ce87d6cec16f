package star.summary;

import java.io.File;
import java.io.IOException;

import star.annotation.Internal;

/**
 * Interface for objects for which a generated resource can be supplied.
 */
@Internal
public interface ResourceProvider
{
    /**
     * The resource created by this implementation will be associated to the given resource key.
     *
     * @param key_ The resource key.
     * @return The resource file.
     */
    public File getResourceFile(File key_);

    /**
     * The instance must ensure that the requested resource is created.
     *
     * @param resource The resource to create.
     * @throws IOException in case of error reading or writing to disk.
     */
    public void createResource(File resource) throws IOException;

    /**
     * The object key associated to this ResourceProvider instance.
     *
     * @return The relevant object key.
     */
    public String getObjectKeyAsString();

    /**
     * Indicates if instance declares a generated resource.
     *
     * @return <code>true</code> if a resource is needed; <code>false</code> otherwise.
     */
    public boolean shouldProvideResource();

}
