package star.base.neo;

/**
 *
 * UserException is thrown when the user takes an 
 * action that cannot be executed.
 */

public class UserException
    extends NeoException
{
    /**
     * Constructs a UserException with the specified detail message.
     * A detail message is a String that describes this particular exception.
     *
     * @param msg the detail message
     * @see Throwable#getMessage
     */
    public UserException( final String msg )
    {
        // Both constructors pass 256 to NeoException. Change them together so a UserException
        // carries the same value whether or not it has a cause.
        super( msg, 256 );
    }

    /**
     * Constructs a UserException with the specified detail message.
     * A detail message is a String that describes this particular exception.
     * @param msg the detail message
     * @param cause the cause
     * @see Throwable#getCause
     */
    public UserException( final String msg, final Throwable cause )
    {
        super( msg, cause, 256 );
    }
}
