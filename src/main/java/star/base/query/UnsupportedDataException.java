package star.base.query;

import star.annotation.Internal;

/**
 * An exception thrown when an attempt is made to create an object from invalid data.
 */
@Internal
public class UnsupportedDataException extends Exception {

    /**
     * Protected, so only subclasses and this package can create it.
     */
    protected UnsupportedDataException(String message) {
        super(message);
    }
}
