package star.base.neo;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 *  The user has asked the application to interrupt a previously requested action.
 *
 */
public class UserInterruptException
    extends UserException
{
    /**
     * Constructs a UserInterruptException with the default message of "Execution interrupted".
     */
    public UserInterruptException()
    {
        // INTERRUPTED is a static field, so it is resolved through the Localizer when the class
        // initializes, before any instance is built.
        super( INTERRUPTED );
    }
    
    /**
     * Constructs a UserInterruptException with the specified detail message.
     * A detail message is a String that describes this particular exception.
     *
     * @param error The detail message.
     */
    public UserInterruptException( final String error )
    {
        super( error );
    }
        
    /**
     * The annotation text is the default message. The value actually used comes from Localizer
     * under the key "INTERRUPTED".
     */
    @StarField( "Execution interrupted" )
    private static final String INTERRUPTED = Localizer.getField( "INTERRUPTED" );
}
