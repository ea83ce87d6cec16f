package star.assistant;

import java.util.EventListener;
import java.util.Properties;

/**
 * Callers of executeCmd must handle a checked Exception of any type.
 */
public interface TaskContentListener extends EventListener {
    /**
     * A method to handle command events from embedded browsers.
     * 
     * @throws Exception Iff the listener method explicitly throws an Exception.
     */
    public void executeCmd(String cmd, Properties properties) throws Exception;
}
