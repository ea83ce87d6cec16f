package star.base.neo;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.openide.util.Enumerations;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * NeoException can be extended to provide more information for a specific exception.
 * 
 */
public class NeoException extends RuntimeException implements Callable<LogRecord[]> {

  @StarField("Please contact your Dedicated Support Engineer for further assistance.\n")
  public static final String CONTACT_SUPPORT_MSG = Localizer.getField("CONTACT_SUPPORT_MSG");
  private static final String ERROR_TAG = "error";
  private static final String MESSAGE_TAG = "message";
  private static final String NEW_LINE = "\n";
  @StarField("An internal error has occurred. %1$s\n")
  private static final String INTERNAL_ERROR_MSG = Localizer.getField("INTERNAL_ERROR_MSG");
  private static final String NEO_ERROR = "Neo.Error";

  /**
   * Strategy for message text and stack-trace trimming, chosen once from the severity at
   * construction. The user printer gives a short sentence and the exception printer gives the
   * formatted properties.
   */
  private abstract class MessagePrinter {
    protected class StackTraceFilter {
      private Vector<String> tags = new Vector<String>();

      public void add(String s) {
        tags.add(s);
      }

      /**
       * Drops every frame whose class name starts with any tag. The match is by prefix, so the tag
       * "java" also drops "javax" frames.
       */
      public StackTraceElement[] filter(StackTraceElement[] st) {
        Vector<StackTraceElement> newStackTrace = new Vector<StackTraceElement>();
        for (StackTraceElement e : st) {
          boolean print = true;
          for (String tag : tags) {
            if (e.getClassName().startsWith(tag))
              print = false;
          }
          if (print)
            newStackTrace.add(e);
        }
        // Without this check, toArray would write a null into the one-slot array and return a
        // trace holding a single null element.
        if (newStackTrace.size() == 0)
          return new StackTraceElement[0];
        return newStackTrace.toArray(new StackTraceElement[] { null });
      }
    }

    public abstract String getMessage();

    public abstract String getAnnotation();

    protected abstract StackTraceFilter getStackTraceFilter();

    public void printStackTrace(PrintWriter s) {
      setStackTrace();
      NeoException.super.printStackTrace(s);
    }

    public void printStackTrace() {
      setStackTrace();
      NeoException.super.printStackTrace();
    }

    private void setStackTrace() {
      StackTraceFilter filter = getStackTraceFilter();
      // Replaces the exception's own trace rather than a copy, so the frames removed here are gone
      // for every later caller of getStackTrace.
      NeoException.this.setStackTrace(filter.filter(NeoException.this.getStackTrace()));
    }
  }

  private class UserMessagePrinter extends MessagePrinter {

    @Override
    public String getMessage() {
      // ERROR_TAG is always set by commonConstruction. For example, error "Failed" with message
      // "bad input" gives "Failed: bad input.", and error "Failed" alone gives "Failed.".
      String message = "";
      if (_properties.containsKey(ERROR_TAG)) {
        message = _properties.getString(ERROR_TAG);
      }
      if (_properties.containsKey(MESSAGE_TAG)) {
        if (!message.equals("")) {
          message += ": ";
        }
        message += _properties.getString(MESSAGE_TAG);
      }
      if (message.trim().endsWith(":")) {
        message = message.trim();
        message = message.substring(0, message.length() - 1);
      }
      if (!message.endsWith(".")) {
        message += ".";
      }
      return message;
    }

    @Override
    public String getAnnotation() {
      return getMessage();
    }

    @Override
    protected StackTraceFilter getStackTraceFilter() {
      StackTraceFilter filter = new StackTraceFilter();
      filter.add("java");
      filter.add("star.base.neo");
      filter.add("macro");
      return filter;
    }
  }

  private class ExceptionMessagePrinter extends MessagePrinter {
    public ExceptionMessagePrinter() {
    }

    public String getMessage() {
      String s = new String();
      // Clear the picky server properties
      NeoProperty copy = _properties.copy();
      copy.remove("Collective");
      copy.remove("CompletedCommand");
      copy.remove("NotifyType");
      copy.remove("Sequence");
      copy.remove(NEO_ERROR);
      NeoMessageProcessor formatter = new NeoMessageProcessor(copy);
      s += formatter.getInfoMessage();
      return s;
    }

    public String getAnnotation() {
      StringBuffer sb = new StringBuffer();

      // The internal-error notice with the support hint always comes before the primary message.
      if (NeoException.isInternalServerErrorIn(_properties)) {
        sb.append(String.format(INTERNAL_ERROR_MSG, CONTACT_SUPPORT_MSG))
            .append(NEW_LINE);
      }

      // Print the most specific property as the primary message
      if (_properties.containsKey(MESSAGE_TAG)) {
        sb.append(_properties.get(MESSAGE_TAG));
        sb.append(NEW_LINE);
      } else if (_properties.containsKey(NEO_ERROR)) {
        sb.append(_properties.get(NEO_ERROR));
        sb.append(NEW_LINE);
      } else if (_properties.containsKey(ERROR_TAG)) {
        sb.append(_properties.get(ERROR_TAG));
        sb.append(NEW_LINE);
      } else {
        sb.append(_properties.toString());
        sb.append(NEW_LINE);
      }

      return sb.toString();
    }

    @Override
    protected MessagePrinter.StackTraceFilter getStackTraceFilter() {
      MessagePrinter.StackTraceFilter filter = new MessagePrinter.StackTraceFilter();
      filter.add("java");
      // Local exceptions lose only "java" frames. Server exceptions also lose "org", "star" and
      // "macro" frames, which leaves only frames outside these prefixes.
      if (_isFromServer) { // A NeoException from the server shouldn't print our local stack
        filter.add("org");
        filter.add("star");
        filter.add("macro");
      }
      return filter;
    }
  }

  private MessagePrinter getMessagePrinter(Level severity) {
    // Levels below WARNING get the short user message. WARNING and above get the detailed
    // exception message.
    if (severity.intValue() < Level.WARNING.intValue()) {
      return new UserMessagePrinter();
    } else {
      return new ExceptionMessagePrinter();
    }
  }

  /** Specific exception severity value. */
  protected Level _severity = NeoErrorManager.EXCEPTION_WITH_DETAILS;

  /** Flag to indicate if the neo exception is from server. */
  private boolean _isFromServer = false;

  /** Detailed properties for the neo exception. */
  private NeoProperty _properties;

  /** Message printer for the neo exception. */
  private MessagePrinter _messagePrinter;

  /** Log records for the neo exception. */
  private LogRecord[] _logRecords;

  /**
   * Creates a neo exception using a raw java exception.
   * 
   * @param error
   *          used to create the exception
   */
  public NeoException(Exception error) {
    // Constructors without a severity keep the default EXCEPTION_WITH_DETAILS unless the
    // properties carry a "severity" entry.
    super(error);
    this._properties = new NeoProperty();
    commonConstruction(error.toString());
  }

  /**
   * Creates a neo exception using a raw java exception and an integer severity.
   * 
   * @param error
   *          used to create the exception
   * @param severity
   *          a positive ranked value describing the severity of the error.
   */
  public NeoException(Exception error, int severity) {
    this(error, NeoErrorManager.convertSeverity(severity));
  }

  /**
   * Creates a neo exception using a raw java exception and a severity.
   * 
   * @param error
   *          used to create the exception
   * @param severity
   *          the severity of the error.
   */
  public NeoException(Exception error, Level severity) {
    super(error);
    this._severity = severity;
    this._properties = new NeoProperty();
    commonConstruction(error.toString());
  }

  /**
   * Creates a neo exception using a string.
   * 
   * @param error
   *          the error message to report.
   */
  public NeoException(String error) {
    super(error);
    this._properties = new NeoProperty();
    commonConstruction(error);
  }

  /**
   * Creates a neo exception using a string and nested exception.
   * 
   * @param error
   *          the error message.
   * @param t
   *          the nested exception.
   */
  public NeoException(String error, Throwable t) {
    super(error, t);
    this._properties = new NeoProperty();
    commonConstruction(error);
  }

  /**
   * Creates a neo exception using a string and severity.
   * 
   * @param error
   *          the error message.
   * @param severity
   *          a positive ranked value describing the severity of the error.
   */
  public NeoException(String error, int severity) {
    this(error, NeoErrorManager.convertSeverity(severity));
  }

  /**
   * Creates a neo exception using a string and severity.
   * 
   * @param error
   *          the error message.
   * @param severity
   *          the severity of the error.
   */
  public NeoException(String error, Level severity) {
    super(error);
    this._severity = severity;
    this._properties = new NeoProperty();
    commonConstruction(error);
  }

  /**
   * Creates a neo exception using a string, a raw java exception and severity.
   * 
   * @param error
   *          used to create the exception
   * @param t
   *          exception to report.
   * @param severity
   *          a positive ranked value describing the severity of the error.
   */
  public NeoException(String error, Throwable t, int severity) {
    this(error, t, NeoErrorManager.convertSeverity(severity));
  }

  /**
   * Creates a neo exception using a string, a raw java exception and severity.
   * 
   * @param error
   *          used to create the exception
   * @param t
   *          exception to report.
   * @param severity
   *          the severity of the error.
   */
  public NeoException(String error, Throwable t, Level severity) {
    super(error, t);
    this._severity = severity;
    this._properties = new NeoProperty();
    commonConstruction(error);
  }

  /**
   * Creates a neo exception using a string and neo property.
   * 
   * @param error
   *          used to create the exception
   * @param properties
   *          exception to report.
   */
  public NeoException(String error, NeoProperty properties) {
    super(error);
    this._properties = properties.copy();
    commonConstruction(error);
  }

  /**
   * Creates a neo exception using a neo property.
   * 
   * @param properties
   *          exception to report.
   */
  public NeoException(NeoProperty properties) {
    // Falls back to "Error" when the properties have no Neo.Error entry. The same text is also
    // stored under ERROR_TAG.
    super(properties.containsKey(NEO_ERROR) ? properties.getString(NEO_ERROR) : "Error");
    this._properties = properties.copy();
    commonConstruction(properties.containsKey(NEO_ERROR) ? properties.getString(NEO_ERROR)
        : "Error");
  }

  /**
   * Returns true if the properties contain an error.
   * 
   * @param props
   *          properties to search for an error.
   * @return true if the properties contain an error.
   */
  static boolean isErrorIn(NeoProperty props) {
    return props.containsKey(NEO_ERROR);
  }

  /**
   * Returns true if the properties is an in Internal Server Error.
   * 
   * @param props
   *          property to search for an error.
   * @return true if the properties contain an internal server error.
   */
  static boolean isInternalServerErrorIn(NeoProperty props) {
    // Matches only the exact text "Internal Error", ignoring case.
    final String INTERNAL_ERROR = "Internal Error";
    boolean isInternalError = false;
    if (props.containsKey(NEO_ERROR)) {
      isInternalError = INTERNAL_ERROR.equalsIgnoreCase(props.get(NEO_ERROR).toString());
    }
    return isInternalError;
  }

  /**
   * Returns true when ServerState equals "exiting", ignoring case. A missing key gives false.
   */
  static boolean isNonRecoverableServerErrorIn(NeoProperty props) {
    final String SERVER_STATE_TAG = "ServerState";
    final String EXITING_SERVER_STATE = "exiting";
    boolean isNonRecoverableError = false;
    if (props.containsKey(SERVER_STATE_TAG)) {
      isNonRecoverableError = EXITING_SERVER_STATE.equalsIgnoreCase(props.get(SERVER_STATE_TAG)
          .toString());
    }
    return isNonRecoverableError;
  }

  /**
   * Common construction features.
   * 
   * @param error
   *          The error to put in the property.
   */
  private void commonConstruction(String error) {
    // Overwrites any "error" entry in supplied properties. A null message is stored as "Unknown
    // error", so ERROR_TAG is always present afterwards.
    _properties.put(ERROR_TAG, error == null ? "Unknown error" : error);
    // Only the property-based constructors can bring in a Neo.Error key. All other constructors
    // start from an empty NeoProperty and stay local.
    if (_properties.containsKey(NEO_ERROR)) {
      this._isFromServer = true;
    }

    // Check if the severity is being attached to the properties, if so take it and remove it.
    if (_properties.containsKey("severity")) {
      // The "severity" entry overrides the constructor's severity and is removed so it never shows
      // in messages. This must run before the printer is chosen.
      String severityString = _properties.getString("severity");
      _properties.remove("severity");
      _severity = NeoErrorManager.convertServerSeverityToClientLevel(severityString);
    }
    _messagePrinter = getMessagePrinter(_severity);

    // The record's message is the key "msg", resolved through the bundle. The annotation is
    // therefore built when the record is formatted, not here.
    _logRecords = new LogRecord[] { new LogRecord(_severity, "msg") };
    ResourceBundle rb = new ResourceBundle() {
      public Object handleGetObject(String key) {
        if ("msg".equals(key)) {
          return _messagePrinter.getAnnotation();
        } else {
          return null;
        }
      }

      @Override
      public Enumeration<String> getKeys() {
        return Enumerations.singleton("msg");
      }
    };
    _logRecords[0].setResourceBundle(rb);
    _logRecords[0].setMessage("msg");
  }

  @Override
  public LogRecord[] call() throws Exception {
    // Returns the same array on every call, so callers share one LogRecord.
    return _logRecords;
  }

  /**
   * Returns the severity associated with this exception.
   * 
   * @return the severity level.
   */
  public Level getSeverity() {
    return _severity;
  }

  /**
   * Get the properties for the exception.
   * 
   * @return a collection of name value pairs.
   */
  public NeoProperty getNeoProperty() {
    return this._properties;
  }

  @Override
  public void printStackTrace(PrintWriter s) {
    _messagePrinter.printStackTrace(s);
  }

  @Override
  public void printStackTrace() {
    // Unlike the PrintWriter overload, this one also writes the message to standard error after
    // the trace.
    _messagePrinter.printStackTrace();
    System.err.println(toString());
  }

  @Override
  public String getMessage() {
    return _messagePrinter.getMessage();
  }

  @Override
  public String toString() {
    // Returns only the formatted message, without the class name. The header line of a printed
    // stack trace therefore shows that message.
    return this.getMessage();
  }
}
