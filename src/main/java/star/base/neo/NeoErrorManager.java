package star.base.neo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class NeoErrorManager {

  // user info is a level just below warnings.
  public static int EXCEPTION_WITH_DETAILS_SEVERITY = Level.WARNING.intValue() + 5;
  /**
   * WARNING is 900, so this is 910 and exception-with-details is 905; both stay below SEVERE at
   * 1000.
   */
  public static int USER_WARNING_SEVERITY = Level.WARNING.intValue() + 10;
  /**
   * 890 sits between INFO (800) and WARNING (900).
   */
  public static int USER_INFO_SEVERITY = Level.WARNING.intValue() - 10;

  public static Level SEVERE = Level.SEVERE;
  /**
   * Level's constructor is protected, hence the anonymous subclasses.
   */
  public static Level EXCEPTION_WITH_DETAILS = new Level("Exception with Details", EXCEPTION_WITH_DETAILS_SEVERITY) {
    private static final long serialVersionUID = 1L;
  };

  public static Level WARNING = Level.WARNING;
  public static Level USER_WARNING = new Level("User Warning", USER_WARNING_SEVERITY) {
    private static final long serialVersionUID = 1L;
  };

  public static Level USER_INFO = new Level("User Info", USER_INFO_SEVERITY) {
    private static final long serialVersionUID = 1L;
  };

  public static Level INFO = Level.INFO;
  public static Level DEBUG = Level.FINE;

  private static Logger logger = Logger.getLogger(NeoErrorManager.class.getName());

  private static final String QUIET_START_MESSAGE = "Starting quiet reporting for {0}, quiet was {1}";
  private static final String QUIET_STOP_MESSAGE = "Stopping quiet reporting for {0}";

  private static NeoErrorManager _singleton = null;

  /**
   * Throws until a manager is constructed, and again after finish().
   */
  public static NeoErrorManager getSingleton() {
    if (_singleton == null)
      throw new NeoException("NeoErrorManager should exist");
    return _singleton;
  }

  private AtomicBoolean quiet = new AtomicBoolean(false);

  protected NeoErrorManager() {
    // The most recently constructed manager replaces any earlier one.
    _singleton = this;
  }

  public void finish() {
    _singleton = null;
  }

  public abstract void notify(Throwable e);

  /**
   * Log a message of the specified legacy severity.
   * 
   * @param e The exception that triggered the call
   * @param severity Legacy integer severity
   * @deprecated use {@link #notify(Throwable, Level)} instead.
   */
  @Deprecated
  public abstract void notify(Throwable e, int severity);

  public abstract void notify(Throwable e, Level severity);

  /**
   * Does nothing unless overridden.
   */
  public void notifyQuietly(Throwable e, Level severity) {
  }

  /**
   * Returns quiet reporting global state, as flipped by runQuietly.
   * 
   * @return true for quiet reporting
   */
  public final boolean isQuiet() {
    return quiet.get();
  }

  /**
   * Runs a task with quiet reporting switched on, restoring the previous state afterwards.
   * 
   * @param reason For which quiet reporting is echo'd to the java logger
   * @param r Of runnable task for which quiet reporting on the neo error manager is required
   */
  public void runQuietly(String reason, Runnable r) {
    // getAndSet keeps the prior state, so nested calls restore the outer state.
    final boolean original = quiet.getAndSet(true);
    logger.log(INFO, QUIET_START_MESSAGE, new Object[] { reason, original });

    try {
      r.run();
    } finally {
      logger.log(INFO, QUIET_STOP_MESSAGE, reason);
      // Runs even if the task throws, and restores the saved state only while quiet is still set.
      quiet.compareAndSet(true, original);
    }
  }

  /**
   * Translates deprecated logging severities to java logger levels.
   * 
   * @param severity
   * @return Java logging level
   */
  public static Level convertSeverity(int severity) {

    // Powers of two: 65536 and 4096 give SEVERE, 256 USER_WARNING, 16 WARNING, 1 INFO, 0 DEBUG;
    // negative values stay INFO.
    Level sev = INFO;
    // Map to an equivalent level from java.util.logging
    if (severity >= (1 << 16))
      sev = SEVERE;// error
    else if (severity >= (1 << 12))
      sev = SEVERE;// exception
    else if (severity >= (1 << 8))
      sev = USER_WARNING;// user
    else if (severity >= (1 << 4))
      sev = WARNING;
    else if (severity >= (1 << 0))
      sev = INFO;
    else if (severity >= 0)
      sev = DEBUG;

    return sev;
  }

  /**
   * Translates java logger levels to deprecated logging severities.
   * 
   * @param severity
   * @return Legacy logging level
   */
  public static int convertSeverity(Level severity) {

    // If in doubt, use INFO

    int sev = 1;

    // Translate levels to old SEVERITY levels: error -> 65536, user -> 256, warning -> 16, info -> 1, debug -> 0
    if (severity.intValue() >= NeoErrorManager.SEVERE.intValue())
      sev = 65536;
    else if (severity.intValue() == NeoErrorManager.USER_WARNING.intValue())
      sev = 256;
    else if (severity.intValue() >= NeoErrorManager.WARNING.intValue())
      sev = 16; // WARNING
    else if (severity.intValue() >= NeoErrorManager.INFO.intValue())
      sev = 1;
    else if (severity.intValue() <= NeoErrorManager.DEBUG.intValue())
      sev = 0;

    // Only an exact 910 gives 256, so 905 gives 16; USER_INFO (890) gives 1, and CONFIG (700)
    // keeps the default 1.
    return sev;
  }

  /**
   * Parallel arrays: the same index pairs a server text with its level, so keep order and length
   * aligned.
   */
  private static final String[] serverTxtLevels = new String[] { "ERROR", "EXCEPTION", "USER", "WARNING", "INFORMATIONAL", "UNKNOWN" };
  private static final Level[] serverLevelLevels = new Level[] { NeoErrorManager.SEVERE, NeoErrorManager.SEVERE, NeoErrorManager.USER_WARNING, NeoErrorManager.INFO, NeoErrorManager.INFO,
      NeoErrorManager.DEBUG };

  public static Level convertServerSeverityToClientLevel(String severityString) {
    // Matching is exact and case-sensitive; unknown text returns INFO, while null throws
    // NullPointerException.
    for (int i = 0; i < serverTxtLevels.length; i++)
      if (severityString.equals(serverTxtLevels[i]))
        return serverLevelLevels[i];
    return INFO;
  }

}
