package star.base.neo;

import java.util.logging.Level;

/**
 * This class keeps track of a
 * {@link java.util.logging.Level Level} and the message associated with the
 * level.
 * 
 */
public class SeverityMessage  {
    private Object message;
    private Level severity;
    
    public SeverityMessage( Object m, Level s ) {
        message = m;
        severity = s;
    }    
    
    /**
     * A null message makes this throw NullPointerException.
     */
    public String toString() {
        return message.toString();
    }
    
    public Object getMessage() {
        return message;
    }
    
    public Level getLevel() {
        return severity;
    }
}
