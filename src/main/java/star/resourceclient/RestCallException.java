package star.resourceclient;

import java.util.Objects;

/**
 * A {@code RuntimeException} thrown when a request to a Resource Manager fails.
 */
public class RestCallException extends RuntimeException {

    private ResourceManagerResponse response;

    /**
     * Construct a REST call exception.
     *
     * @param message the exception message
     * @param response the response from the Resource Manager
     */
    public RestCallException(String message, ResourceManagerResponse response) {
        super(message);
        this.response = Objects.requireNonNull(response, "response may not be null");
    }

    /**
     * @return the response from the Resource Manager
     */
    public ResourceManagerResponse getResponse() {
        return response;
    }
}
