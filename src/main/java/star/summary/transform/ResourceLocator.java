/*
 * Declares one lookup mapping a resource name to a URI, which may throw URISyntaxException.
 */
package star.summary.transform;

import java.net.URI;
import java.net.URISyntaxException;

import star.annotation.Internal;

@Internal
public interface ResourceLocator {
	
	URI findResource(String resourceName) throws URISyntaxException;

}
