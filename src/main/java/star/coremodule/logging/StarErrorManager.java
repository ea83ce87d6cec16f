package star.coremodule.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.netbeans.core.NbErrorManager;
import org.openide.DialogDisplayer;
import org.openide.LifecycleManager;
import org.openide.NotifyDescriptor;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.common.StarSettings;
import star.common.ui.InfoWarningErrorTools;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Bridge class that translates from a {@code Logger} {@code LogRecord} to NetBean's {@code NbErrorManager}.
 * <p>
 * This class extends {@link Handler} and therefore can be associated with a Logger by calling
 * Logger.getLogger(<i>loggername</i>).addHandler(new StarErrorManager()).
 * <p>
 * Throwables in the cause chain that are also Callables are called; if they return an array of LogRecords, those records
 * are placed ahead of the original record when looking for a user presentable message.
 */

public final class StarErrorManager extends Handler {
  /** The formatting and filtering logger. */
  private static final Logger logger = Logger.getLogger(StarErrorManager.class.getName());

  @StarField("Error occured parsing LogRecords.")
  private static final String PARSE_ERROR = Localizer.getField("PARSE_ERROR");
  @StarField("An unexpected error has occurred.")
  private static final String ERROR_MESSAGE = Localizer.getField("ERROR_MESSAGE");

  /** Name of title in dialog when JVM runs out of memory */
  @StarField("Out of Memory")
  private static final String OUT_OF_MEMORY_TITLE = Localizer.getField("OUT_OF_MEMORY_TITLE");

  // Message shown in dialog when JVM runs out of memory; %1$d contains the max memory
  @StarField("There is insufficient memory to continue running. The application will disconnect from all servers and exit.\n"
      + "You may want to allocate a larger amount of memory on next launch by adding \"-jvmargs -Xmx=size\" on the command line.\n"
      + "The current size is %1$d.")
  private static final String OUT_OF_MEMORY_MESSAGE = Localizer.getField("OUT_OF_MEMORY_MESSAGE");

  /** Synchronization object to ensure only one OutOfMemoryError message ever shows. */
  private static final Object OUT_OF_MEMORY_ERROR_LOCK = new Object();

  /** Value of the exit status when the application exits due to an OutOfMemoryError. */
  private static final int OUT_OF_MEMORY_EXIT_STATUS = -1;

  /**
   * formatMessage may yield null or an empty string; when a throwable is attached a generic text
   * is used so an error never shows without words.
   */
  private static final Formatter FORMATTER = new Formatter() {
    @Override
    public String format(LogRecord record) {
      String message = formatMessage(record);

      if ((message == null || message.isEmpty()) && record.getThrown() != null) {
        message = ERROR_MESSAGE;
      }

      return message;
    }
  };

  /**
   * Constructor
   */
  public StarErrorManager() {
  }

  public boolean isPopupPermitted() {
    // Any value of java.awt.headless, even "false", disables popups; only an unset property allows
    // them.
    return System.getProperty("java.awt.headless") == null;
  }

  @Override
  public boolean isLoggable(LogRecord record) {
    // A headless run drops every record, including OutOfMemoryError handling.
    return isPopupPermitted() && super.isLoggable(record);
  }

  /** @return true if the key is contained within the source text */
  private boolean hasKeyTerm(String srcTxt, String key) {
    return null != srcTxt && srcTxt.contains(key);
  }

  /**
   * @return true if this is a message caused by an outside source and is not from an error in our application.
   *         netbeans/openide errors/information.
   */
  private boolean isNetbeansMessage(LogRecord record) {
    // Only records at or below WARNING can be treated as NetBeans or openide noise; more severe
    // ones are kept.
    if (record.getLevel().intValue() > NeoErrorManager.WARNING.intValue()) {
      return false;
    }

    String srcLogger = record.getLoggerName();
    String srcClass = record.getSourceClassName();
    return hasKeyTerm(srcLogger, "netbeans") || hasKeyTerm(srcClass, "netbeans") || hasKeyTerm(srcLogger, "openide")
        || hasKeyTerm(srcClass, "openide");
  }

  @Override
  public void publish(LogRecord record) {
    Level level;
    Throwable thrown;
    String delegateMessage;
    List<LogRecord> records;
    Level delegateLevel;
    ParsedException exception;
    String exceptionMsg;
    int intLevel;

    // Checking and switching the level under one lock lets only the first OutOfMemoryError
    // through; setLevel(OFF) makes isLoggable false for every later record.
    synchronized (OUT_OF_MEMORY_ERROR_LOCK) {
      if (!isLoggable(record)) {
        return;
      }

      thrown = record.getThrown();

      if (thrown instanceof OutOfMemoryError) {
        setLevel(Level.OFF);
        // Dialog, disconnect and exit are deferred to the event dispatch thread rather than run on
        // the logging thread.
        EdtUtils.invokeLater(this::handleOutOfMemoryError);
        return;
      }
    }

    delegateMessage = getLocalizedMessage(record);
    if (null != thrown && null != thrown.getMessage()) {
      // The throwable's message is appended on a new line; records from NetBeans or openide with
      // no throwable message are dropped.
      delegateMessage = String.format("%s%n%s", delegateMessage, thrown.getMessage());
    } else if (isNetbeansMessage(record)) {
      return;
    }

    level = record.getLevel();
    delegateLevel = level;
    intLevel = level.intValue();
    // At USER_INFO and above the cause chain is searched for a better message; an empty result
    // keeps the message built so far.
    if (intLevel >= NeoErrorManager.USER_INFO.intValue()) {
      records = getRecords(record.getThrown(), record, new HashSet<>());
      exception = new ParsedException(record.getThrown(), delegateMessage, records);
      exceptionMsg = exception.getLocalizedMessage();

      if (!exceptionMsg.isEmpty()) {
        delegateMessage = exceptionMsg;
      }
    }

    // Quiet mode is checked first, so anything above INFO is shown as INFO; otherwise levels snap
    // down to SEVERE, WARNING or USER_INFO, and lower levels keep their own.
    if (NeoErrorManager.getSingleton().isQuiet() && intLevel > Level.INFO.intValue()) {
      delegateLevel = Level.INFO;
    } else if (intLevel >= Level.SEVERE.intValue()) {
      delegateLevel = Level.SEVERE;
    } else if (intLevel >= Level.WARNING.intValue()) {
      delegateLevel = Level.WARNING;
    } else if (intLevel >= NeoErrorManager.USER_INFO.intValue()) {
      delegateLevel = NeoErrorManager.USER_INFO;
      if (null == delegateMessage) {
        delegateMessage = record.getMessage();
      }
    }

    // If verbose status reporting mode, ensure bubble messages are published before NetBeans does anything
    boolean verbose = StarSettings.getSingleton().isVerboseStatusReporting();
    // In verbose mode the bubble is tried before the null check, so it may receive a null message.
    if (verbose && InfoWarningErrorTools.publishBubble(record, level, delegateLevel, delegateMessage)) {
        return;
    }

    // With no message nothing reaches NetBeans or a dialog.
    if (null != delegateMessage) {
        // Verbose mode already tried to publish the bubble message
        if (!verbose && InfoWarningErrorTools.publishBubble(record, level, delegateLevel, delegateMessage)) {
          return;
        }

        // Normal mode calls NetBeans error manager after calling the bubble manager
        if (delegateLevel == NeoErrorManager.USER_INFO) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(delegateMessage, NotifyDescriptor.INFORMATION_MESSAGE));
        } else {
            // The record itself is changed, so any handler that receives it after this one sees
            // the new level and message.
            record.setLevel(delegateLevel);
          record.setMessage(delegateMessage);
          NbErrorManager delegate = new NbErrorManager();
          delegate.publish(record);
        }
    }
  }

  @Override
  public void flush() {
  }

  @Override
  public void close() throws SecurityException {
  }

  private static String getLocalizedMessage(final LogRecord record) {
    return FORMATTER.format(record);
  }

  /**
   * Returns the LogRecord objects in the Throwable's stack and any associated cause. All Callable objects will be called, and
   * the output will be placed in the return list.
   * 
   * @param thrown
   *          The Throwable to pull the LogRecords from, any Callables or null
   * @param record
   *          The record that was in the call to report, or null
   * @param visitedThrowables
   *          A set of throwables that already were checked
   * @return The LogRecords extracted from the Throwable, any Callables that produce LogRecords, and the record if it is not
   *         null.
   */
  private static List<LogRecord> getRecords(Throwable thrown, LogRecord record, Set<Throwable> visitedThrowables) {
    // Order of the result: callable records from the cause chain, then the given record, then
    // records from their throwables, then those found from the cause. The same record can appear
    // more than once; only the first non-null message is used later.
    Callable<?> callable;
    LogRecord[] records;
    Object obj;
    Throwable throwable, cause;
    List<LogRecord> result, recursiveList, extras, temp;

    result = new ArrayList<>();
    for (cause = thrown; null != cause; cause = cause.getCause()) {
      if (cause instanceof Callable) {
        callable = (Callable<?>) cause;
        obj = null;
        try {
          obj = callable.call();
        } catch (Exception e) {
          // A failing callable is logged and skipped; the rest of the chain is still searched.
          logger.log(NeoErrorManager.SEVERE, PARSE_ERROR, e);
        }
        // Results that are not LogRecord arrays are ignored.
        if (obj instanceof LogRecord[]) {
          records = (LogRecord[]) obj;
          result.addAll(Arrays.asList(records));
        }
      }
    }

    if (null != record) {
      result.add(record);
    }

    recursiveList = new ArrayList<>();
    for (LogRecord rec : result) {
      throwable = rec.getThrown();
      // The visited set stops endless recursion when records refer to the same throwable again.
      if (null != throwable && !visitedThrowables.contains(throwable)) {
        visitedThrowables.add(throwable);

        temp = getRecords(throwable, null, visitedThrowables);

        if (null != temp && !temp.isEmpty()) {
          recursiveList.addAll(temp);
        }
      }
    }

    result.addAll(recursiveList);

    cause = null != thrown ? thrown.getCause() : null;
    if (null != cause) {
      extras = getRecords(cause, null, visitedThrowables);

      if (null != extras && !extras.isEmpty()) {
        result.addAll(extras);
      }
    }

    return result;
  }

  /**
   * This class accepts {@code LogRecord}s and Throwables that may contain additional LogRecords in its stack. All raw
   * exception data is retained but is encapsulated into an object that is easier to use.
   */
  static final class ParsedException {
    // The Throwable detected or the throwable that is in the LogRecord, or the throwable with LogRecords in the stack
    private Throwable thrown;
    // The list LogRecords pulled from the stack of the Throwable or in the original logrecord
    private List<LogRecord> records;

    /**
     * Constructor
     * 
     * @param thrown
     *          The data that has been parsed from a LogRecord, a LogRecord from the stack, or a Throwables stack
     * @param message
     *          A user presentable message; not used
     * @param records
     *          A list of LogRecords that have been pulled from the Throwable stack
     */
    ParsedException(Throwable thrown, String message, List<LogRecord> records) {
      // The message argument is ignored; a null list becomes empty.
      this.thrown = thrown;
      this.records = (null != records ? records : new ArrayList<LogRecord>());
    }

    /**
     * @return A user presentable message from a LogRecord in the object, or a LogRecord on the stack
     */
    String getLocalizedMessage() {
      String msg = null != thrown ? thrown.getLocalizedMessage() : null;

      // A localized message is preferred only when it differs from getMessage, meaning the
      // throwable actually localizes.
      if (null != msg && !msg.equals(thrown.getMessage())) {
        return msg;
      }

      for (LogRecord record : records) {
        String s = StarErrorManager.getLocalizedMessage(record);
        // An empty formatted message still ends the search, because only null is skipped.
        if (null != s) {
          return s;
        }
      }

      // Falls back to the raw message, or "" so callers never get null.
      return (null != msg ? msg : "");
    }
  }

  private void handleOutOfMemoryError() {

    try {
      // maxMemory is in bytes and fills %1$d; with no limit it is Long.MAX_VALUE.
      final String message = String.format(OUT_OF_MEMORY_MESSAGE, Runtime.getRuntime().maxMemory());
      NeoGui.showMessageDialog(OUT_OF_MEMORY_TITLE, message, null, JOptionPane.ERROR_MESSAGE);

      final ApplicationManager applicationManager = ApplicationManager.getSingleton();
      // Every root process object is disconnected before the application exits.
      applicationManager.getAllRootProcessObjects().forEach(RootProcessObject::disconnect);

      // The finally block makes sure the process exits even if the dialog, disconnect or this call
      // throws or returns.
      LifecycleManager.getDefault().exit(OUT_OF_MEMORY_EXIT_STATUS);
    } finally {
      // call standard process exit if the previous attempt to exit in conjunction with the Netbeans Lifecycle Manager failed.
      System.exit(OUT_OF_MEMORY_EXIT_STATUS);
    }
  }

}
