package star.coremodule;

import java.util.logging.Level;
import java.util.logging.Logger;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;

public class StarCoreErrorManager extends NeoErrorManager
{
    /**
     * The logger is named after NeoErrorManager, not this class, so records go to the base class's
     * logger.
     */
    private static Logger logger = Logger.getLogger(NeoErrorManager.class.getName());

    public StarCoreErrorManager()
    {
        /*
         * register netbeans logger to catch globally any exceptions that it
         * thinks warrant a user information exception
         */
        /*
         * Only set this to a level we know about. Anything else just randomly
         * notifies.
         */
        System.setProperty("netbeans.exception.report.min.level", Integer.toString(NeoErrorManager.USER_INFO.intValue()));
        // All three thresholds use the same USER_INFO level value.
        System.setProperty("star.exception.alert.min.level", Integer.toString(NeoErrorManager.USER_INFO.intValue()));
        System.setProperty("star.exception.report.min.level", Integer.toString(NeoErrorManager.USER_INFO.intValue()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see star.base.neo.NeoErrorManager#notify(java.lang.Throwable)
     */
    @Override
    public void notify(Throwable e)
    {
        // Plain throwables get EXCEPTION_WITH_DETAILS, while a NeoException supplies its own
        // severity.
        Level severity = EXCEPTION_WITH_DETAILS;
        if (e instanceof NeoException)
        {
            severity = ((NeoException) e).getSeverity();
        }
        notify(e, severity);
    }

    /*
     * (non-Javadoc)
     * 
     * @see star.base.neo.NeoErrorManager#notify(java.lang.Throwable, int)
     */
    @Override
    public void notify(Throwable e, int severity)
    {
        // The int severity becomes a Level, so every overload ends in the single logger call
        // below.
        notify(e, convertSeverity(severity));
    }

    @Override
    public void notify(Throwable e, Level severity)
    {
        logger.log(severity, e.getLocalizedMessage(), e);
    }
}
