/*
 * Client-side view of a report whose values are computed on a server. Values are fetched by
 * sending "ExecuteReport" and are read back either through a ReportValueManager child or through
 * ReportData, which is cached and refreshed when the server's update time card is newer. Fetched
 * values are converted to the report's Units before they are shown. Printing is delegated to a
 * ReportPrinter from the subclass: printReport sets where output goes, calls print, journals the
 * call on success and always closes the printer. The error text in _errorLog is set by data
 * refreshes and monitoredValue, and any property change on this report clears it.
 */
package star.base.report;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoObserver;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.NeoSystemOut;
import star.base.neo.NumericNameComparator;
import star.common.Dimensions;
import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.FunctionProvider;
import star.common.PartSurface;
import star.common.Selectable.SelectedNotifier;
import star.common.RootObject;
import star.common.Selectable;
import star.common.Simulation;
import star.common.Units;
import star.common.expression.ExpressionProvider;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarBean(display = "Report", hint = "A report", visualId = "AnalysisReportNodeIcon")

public abstract class Report extends FunctionProvider implements Selectable, ExpressionProvider {

  /**
   * Long error description from the last reportData refresh or monitoredValue call; it is emptied
   * whenever a property of this report changes, through the observer registered in the
   * constructor. getMonitoredErrorLog reads this field, while getErrorLog reads the server
   * property instead.
   */
  private String _errorLog = "";
  /**
   * Key of the ReportValueManager child; whether it is present and valid decides whether
   * ExecuteReport has to run again.
   */
  private static final String REPORT_VALUE_MANAGER_TAG = "ReportValueManager";
  private static final String ERROR_DESCRIPTION_TAG = "ErrorDescription";
  @StarField("Errors")
  static protected final String ERRORS = Localizer.getField("ERRORS");
  @StarField("(no value)")
  static protected final String NO_VALUE = Localizer.getField("NO_VALUE");


  @Internal
  public boolean allowsMultipleInstances() {
    return true;
  }

  // ABC
  protected abstract class ReportPrinter {

    /**
     * Repeats s count times; a count of zero or less gives an empty string.
     */
    protected String makeString(String s, int count) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < count; i++) {
        sb.append(s);
      }

      return sb.toString();
    }

    /**
     * _stream names a server output used through NeoSystemOut and _writer is an optional
     * PrintWriter; both can be set at once, and then print and println write to each. _myWriter
     * records whether close owns the writer.
     */
    private String _stream = null;
    private PrintWriter _writer = null;
    private boolean _myWriter = false;

    public void setOutputFile(File file, boolean append) throws IOException {
      // If the file cannot be opened, the IOException propagates before any field changes, so an
      // earlier writer stays in place.
      _writer = new PrintWriter(new FileWriter(file, append));
      _myWriter = true;
    }

    public void setOutputStream(String stream) {
      _stream = stream;
    }

    /**
     * A writer passed in stays owned by the caller: close will not close it.
     */
    public void setOutputPrintWriter(PrintWriter writer) {
      _writer = writer;
      _myWriter = false;
    }

    /**
     * Subclasses build the report body here, using the output and table helpers below.
     */
    public abstract void print();

    public void skip() {
      skip(1);
    }

    /**
     * n of zero or less prints nothing.
     */
    public void skip(int n) {
      for (int i = 0; i < n; ++i) {
        println("");
      }
    }

    /**
     * With neither target set, the message is silently dropped.
     */
    public void print(String message) {
      if (_stream != null) {
        NeoSystemOut.print(_stream, message);
      }

      if (_writer != null) {
        _writer.print(message);
      }
    }

    public void println(String message) {
      if (_stream != null) {
        NeoSystemOut.println(_stream, message);
      }

      if (_writer != null) {
        _writer.println(message);
      }
    }

    /**
     * Remembered for printfLastFormat and printflnLastFormat; every format call overwrites it,
     * including the calls made inside printResultsTable, so after a table it holds the last
     * column's format.
     */
    private String lastFormat = "%s";

    public void setFormat(String f) {
      lastFormat = f;
    }

    /**
     * Locale.US keeps '.' as the decimal separator. lastFormat is set before the try, so a bad
     * pattern is still remembered. On a bad pattern, a warning is logged and one "%s\t" is used
     * per argument, e.g. data (1.5, "m") gives "1.5\tm\t".
     */
    protected String format(String format, Object... data) {
      lastFormat = format;
      try {
        return String.format(Locale.US, format, data);
      } catch (IllegalArgumentException e) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, null, e);
        StringBuilder newFormat = new StringBuilder();
        for (int i = 0; i < data.length; ++i) {
          newFormat.append("%s\t");
        }
        return String.format(Locale.US, newFormat.toString(), data);
      }
    }

    public void printfln(String formatString, Object... data) {
      println(format(formatString, data));
    }

    public void printflnLastFormat(Object... data) {
      printfln(lastFormat, data);
    }

    public void printf(String formatString, Object... data) {
      print(format(formatString, data));
    }

    public void printfLastFormat(Object... data) {
      printf(lastFormat, data);
    }

    /**
     * Wraps a non-empty presentation name, e.g. "m/s" becomes " (m/s)"; an empty name stays empty,
     * so headings never get bare parentheses.
     */
    protected String getUnitsString(Units units) {
      String us = units.getPresentationName();
      if (!us.equals("")) {
        us = " (" + us + ")";
      }
      return us;
    }

    protected String getUnitsString() {
      return getUnitsString(Report.this.getUnits());
    }

    /**
     * Closes only a writer this printer opened itself; streams and writers passed in are left
     * open.
     */
    public void close() {
      if (_writer != null && _myWriter) {
        _writer.close();
      }
    }

    protected String getPrinterTitle() {
      return Report.this.getReportTitle();
    }

    /**
     * Prints a text table with a label column, one column per data series and an Errors column,
     * then a dashed line and a summary row. Each data column and errorMessages need one entry per
     * row label, and dataColumnHeads and summaryValues need one per data column; these sizes are
     * checked only when assertions are enabled.
     */
    protected void printResultsTable(String title,
                                     String labelColumnHead,
                                     List<String> dataColumnHeads,
                                     List<String> rowLabels,
                                     List<List<Double>> dataColumns,
                                     List<String> errorMessages,
                                     String summaryLabel,
                                     List<Double> summaryValues,
                                     String summaryError) {

      assert (dataColumnHeads.size() == dataColumns.size());
      for (int col = 0; col < dataColumns.size(); ++col) {
        assert (dataColumns.get(col).size() == rowLabels.size());
      }

      assert (errorMessages.size() == rowLabels.size());

      assert (summaryValues.size() == dataColumnHeads.size());

      // Print the title
      skip();
      println("\t" + title);
      skip();

      // Get table basic data dimensions
      int numRows = rowLabels.size();
      // The table has two columns more than the data: the label column first and the Errors column
      // last.
      int numDataColumns = dataColumns.size();

      // Formatting properties
      String numberFormat = "%.6e";
      String noValue = "(no value)";

      // Set up columns list of lists (with headers) of strings
      int numColumns = numDataColumns + 2;
      List<String> columnHeads = new ArrayList<>(numColumns);
      columnHeads.add(labelColumnHead);
      for (String dataColumnHead : dataColumnHeads) {
        columnHeads.add(dataColumnHead);
      }
      columnHeads.add("Errors");

      // columns contains the formatted table entry data
      List<List<String>> columns = new ArrayList<>(numColumns);
      for (int col = 0; col < numColumns; ++col) {
        // The four extra rows are the heading, two dashed lines and the summary, which are added
        // later.
        columns.add(new ArrayList<>(numRows + 4)); // Estimate an extra 4 rows
      }

      // Fill out column entries
      for (int row = 0; row < numRows; row++) {
        // Label column
        columns.get(0).add(rowLabels.get(row));

        // Data columns
        boolean missingData = false; // True if at least one data value null
        for (int dataColumn = 0; dataColumn < numDataColumns; ++dataColumn) {
          Double datum = dataColumns.get(dataColumn).get(row);
          // A null value is shown as "(no value)", and the whole row is flagged.
          if (datum != null) {
            // Datum is non-null
            columns.get(dataColumn + 1).add(format(numberFormat, datum));

          } else {
            columns.get(dataColumn + 1).add(noValue);
            missingData = true; // Mark that this row has missing data
          }
        }

        // Error column
        String errorMessage = errorMessages.get(row); // errorMessages and rowLabel must be the same size

        // A missing value in any column replaces the row's error text; a null error becomes "", so
        // width and format code never see null.
        if (missingData) {
          errorMessage = noValue; // Override error with 'missing data' message
        } else if (errorMessage == null) {
          errorMessage = "";
        }
        columns.get(numColumns - 1).add(errorMessage);
      }

      // Column summary entries (i.e. final row) are held in separate 'columns' list
      List<String> columnSummaries = new ArrayList<>(numColumns);
      columnSummaries.add(summaryLabel);

      // Make data summaries
      boolean missingSummary = false;
      // The summary row follows the same rules: any null summary value also overrides
      // summaryError.
      for (int dataColumn = 0; dataColumn < numDataColumns; ++dataColumn) {
        Double datum = summaryValues.get(dataColumn);
        if (datum != null) {
          // Datum is non-null
          columnSummaries.add(format(numberFormat, datum));

        } else {
          columnSummaries.add(noValue);
          missingSummary = true;
        }
      }

      // Error summary entry
      if (missingSummary) {
        columnSummaries.add(noValue);
      } else {
        columnSummaries.add(summaryError == null ? "" : summaryError);
      }

      // Calculate column widths
      List<Integer> columnWidths = new ArrayList<>(numColumns);
      // Widths start from the summary entries, so the summary row always fits; the label summary
      // is later padded on the left to this width.
      for (String colSummary : columnSummaries) {
        columnWidths.add(colSummary.length());
      }

      for (int col = 0; col < numColumns; ++col) {
        // Get column width
        int width = columnWidths.get(col);

        // Check column data width
        List<String> column = columns.get(col);
        for (String entry : column) {
          int w = entry.length();
          if (w > width) {
            width = w;
          }
        }

        // Check column heading width
        if (width > 0) {
          // A heading only widens a column that already has content. A column whose entries and
          // summary are all empty keeps width zero and is dropped below, e.g. an Errors column
          // when no row and no summary has an error.
          int w = columnHeads.get(col).length();
          if (w > width) {
            width = w;
          }
        }

        // Store column width
        columnWidths.set(col, width);
      }

      // Justify label column summary entry
      // must right-justify columnSummaries.get(0)
      columnSummaries.set(0, makeString(" ", columnWidths.get(0) - summaryLabel.length()) + summaryLabel);

      // Generate column formats -- all right justified except
      // first and last which are left justified
      List<String> columnFormats = new ArrayList<>(columns.size());
      for (int col = 0; col < columnWidths.size(); ++col) {
        // For example, a data column 13 wide gets "%13s" and a label column 8 wide gets "%-8s".
        boolean rightAlign = (col != 0) && (col != columnWidths.size() - 1);
        columnFormats.add("%" + (rightAlign ? "" : "-") + columnWidths.get(col) + "s");
      }

      // If a column is empty remove it
      int colIndex = 0;
      // Heads, entries, summaries and formats are removed together so these four lists stay
      // index-aligned.
      while (colIndex < columns.size()) {
        if (columnWidths.get(colIndex) == 0) {
          columnHeads.remove(colIndex);
          columns.remove(colIndex);
          columnSummaries.remove(colIndex);
          columnFormats.remove(colIndex);

        } else {
          colIndex++;
        }
      }

      // Put in headings, dashes under headings and column summary
      for (int col = 0; col < columns.size(); ++col) {
        // Each column becomes heading, dashes, data rows, dashes, summary, so all columns end up
        // numRows + 4 long.
        List<String> column = columns.get(col);
        String dashes = makeString("-", columnWidths.get(col));
        column.add(0, columnHeads.get(col));
        column.add(1, dashes);
        column.add(dashes);
        column.add(columnSummaries.get(col));
      }

      // Print the table
      String spacer = "    ";
      // The row count comes from the first column because all columns are equally long. Cells are
      // separated by four spaces, with none before the first cell.
      for (int row = 0; row < columns.get(0).size(); row++) {
        boolean printSpacer = false;
        for (int col = 0; col < columns.size(); ++col) {
          if (printSpacer) {
            print(spacer);
          } else {
            printSpacer = true;
          }

          print(format(columnFormats.get(col), columns.get(col).get(row)));
        }
        print("\n");
      }
    }

    /**
     * Keeps the PartSurface members, takes the object each one returns from hasSubSurfaces, drops
     * nulls and flattens their part surfaces into one stream.
     */
    private Stream<PartSurface> getSubSurfaces(Collection<NamedObject> parts) {
      return parts.stream()
              .filter(PartSurface.class::isInstance)
              .map(PartSurface.class::cast)
              .map(PartSurface::hasSubSurfaces)
              .filter(Objects::nonNull)
              .flatMap(ssm -> ssm.getPartSurfaces().stream());
    }

    /**
     * Subsurfaces that are themselves among parts; the HashSet copy makes each membership check
     * constant time.
     */
    protected Set<NamedObject> getSubSurfacesIntersection(Collection<NamedObject> parts) {
      Set<NamedObject> partsSet = new HashSet<>(parts);
      return getSubSurfaces(parts)
              .filter(subSurface -> partsSet.contains(subSurface))
              .collect(Collectors.toSet());
    }

    /**
     * Parts found in subSurfaces are indented by two spaces, so they show under their parent
     * surface.
     */
    protected String getPartString(NamedObject part, Set<NamedObject> subSurfaces) {
      String partString = part.toString();
      return subSurfaces.contains(part) ? "  " + partString : partString;
    }

    /**
     * Builds a one-value-column table with one row per part: the converted value and that part's
     * error message. The Total row uses the report's own converted value and error.
     */
    protected void printPartScalars(Collection<NamedObject> parts) {
      // Sort parts by name
      ArrayList<NamedObject> sorted = new ArrayList<>(parts);
      // Sorting happens before the rows are built, so labels, values and errors share one order.
      Collections.sort(sorted, new NumericNameComparator());

      // Set up data structures to give to printResultsTable
      List<String> rowLabels = new ArrayList<>(sorted.size());
      List<List<Double>> dataColumns = new ArrayList<>(1);
      dataColumns.add(new ArrayList<>(sorted.size()));
      Set<NamedObject> subSurfaces = getSubSurfacesIntersection(parts);
      List<String> errorMessages = new ArrayList<>(sorted.size());
      for (NamedObject part : sorted) {
        rowLabels.add(getPartString(part, subSurfaces));
        Double result = getConvertedDouble(part);
        dataColumns.get(0).add(result);
        errorMessages.add(getErrorMessage(part));
      }

      // Print the table
      String title = getPrinterTitle();
      String labelColumnHead = "Part";
      List<String> dataColumnHeads = new ArrayList<>(1);
      dataColumnHeads.add("Value" + getUnitsString());

      String summaryLabel = "Total:";

      // A missing overall value becomes 0.0, so the Total row shows a number rather than "(no
      // value)".
      Double overall = getConvertedDouble(Report.this);
      if (overall == null) {
        overall = 0.0;
      }
      List<Double> summaryValues = new ArrayList<>(1);
      summaryValues.add(overall);
      String summaryError = getErrorMessage();

      printResultsTable(
              title,
              labelColumnHead,
              dataColumnHeads,
              rowLabels,
              dataColumns,
              errorMessages,
              summaryLabel,
              summaryValues,
              summaryError);
    }

    /**
     * The title is indented by the value string's length plus two, to line up with the value
     * column; e.g. "Mass" gives six spaces. The value is printed in %.6e with units and error
     * text, separated by tabs.
     */
    protected void printOverallValue(String valueString) {
      String title = getPrinterTitle();
      skip();
      println(makeString(" ", valueString.length() + 2) + title);
      skip();
      // underline
      println(makeString(" ", valueString.length() + 2) + makeString("-", title.length()));

      printfln(
              "  %s\t%.6e %s\t%s",
              valueString,
              getConvertedDouble(Report.this),
              getUnitsString(),
              getErrorMessage());
    }
  }

  /**
   * Read-only wrapper over a NeoProperty. Nested lookups return new wrappers over sub-properties,
   * and each ClientServerObject overload looks up the key built by makeCSOString.
   */
  protected static class ReportValueType {

    private NeoProperty _properties;

    public ReportValueType(NeoProperty p) {
      _properties = p;
    }

    public ReportValueType getReportValueType(String s) {
      return new ReportValueType(_properties.getNeoProperty(s));
    }

    public ReportValueType getReportValueType(ClientServerObject cso) {
      return getReportValueType(makeCSOString(cso));
    }

    public int getInt(String s) {
      return _properties.getInt(s);
    }

    public double getDouble(String s) {
      return _properties.getDouble(s);
    }

    public double getDouble(ClientServerObject o) {
      return getDouble(makeCSOString(o));
    }

    public String getString(String s) {
      return _properties.getString(s);
    }

    public String getString(ClientServerObject s) {
      return getString(makeCSOString(s));
    }

    public boolean has(String s) {
      return _properties.containsKey(s);
    }

    public boolean has(ClientServerObject s) {
      return has(makeCSOString(s));
    }

    public Object get(String s) {
      return _properties.get(s);
    }

    public Object get(ClientServerObject s) {
      return get(makeCSOString(s));
    }

    public DoubleVector getDoubleVector(String s) {
      return _properties.getDoubleVector(s);
    }

    public DoubleVector getDoubleVector(ClientServerObject s) {
      return getDoubleVector(makeCSOString(s));
    }

    public Collection<String> getKeys() {
      return _properties.getKeys();
    }

    /**
     * Wraps the object's key text in "##" on both sides.
     */
    protected static String makeCSOString(ClientServerObject cso) {
      return "##" + cso.getObjectKey() + "##";
    }
  }

  /**
   * Report data stamped with the server's "TimeCard", which reportData compares to decide whether
   * to fetch again.
   */
  protected static class ReportData extends ReportValueType {

    private long _timeCard;

    ReportData(NeoProperty props) {
      super(props);
      // The time card is taken out of the passed property itself, so it does not show up in
      // getKeys.
      _timeCard = props.getLong("TimeCard");
      props.remove("TimeCard");
    }

    public long getTimeCard() {
      return _timeCard;
    }
  }

  private class ErrorLogClearObserver extends NeoObserver {

    /**
     * Any property-change notification clears the cached error text.
     */
    @Override
    public void update(NeoSubject subject, Object arg) {
      clearErrorLog();
    }
  }

  private ErrorLogClearObserver _errorLogClearObserver = null;

  /**
   * Registering the observer here means every property change of this report, from its creation
   * on, empties _errorLog.
   */
  protected Report(ClientServerObjectKey key) {
    super(key);
    _errorLogClearObserver = new ErrorLogClearObserver();
    getPropertyChangeObservable().addObserver(_errorLogClearObserver);
  }

  public ReportManager getReportManager() {
    // Assumes the parent is a ReportManager; any other parent fails the cast.
    return (ReportManager) this.getParent();
  }

  @Deprecated
  public ReportManager getManager() {
    return getReportManager();
  }

  /**
   * Cached result of the last ExecuteReport fetched by reportData; null until the first fetch.
   */
  private ReportData _reportData = null;

  /*
   * The report needs to be (re-)executed if there is no
   * ReportValueManager or the existing one is no longer valid.
   */
  private boolean executeReport() {
    // True when the manager child is missing or reports itself invalid, meaning the report must
    // run again.
    return !hasProperty(REPORT_VALUE_MANAGER_TAG)
            || !((ReportValueManager) getClientServerObject(REPORT_VALUE_MANAGER_TAG)).isValid();
  }

  /**
   * Returns cached data unless the server's update time card is newer; the data is refetched and
   * the error log refreshed only in that case.
   */
  private ReportValueType reportData() {
    // ask for the last change time card from the other side
    // if it's newer than our last one, update our ReportData
    long reportTimeCard = getLong("ReportDataUpdateTimeCard");
    // For example, cached 5 and server 7 runs the report again; equal values reuse the cache.
    if (_reportData == null || reportTimeCard > _reportData.getTimeCard()) {
      NeoProperty report = execute("ExecuteReport", getSelfArg());
      NeoProperty reportDataProps = report.getNeoProperty("ReportData");
      _reportData = new ReportData(reportDataProps);

      updateErrorLog(reportDataProps);
    }
    return _reportData;
  }

  /**
   * Unlike reportData, this decides from the ReportValueManager's validity and ignores the execute
   * result.
   */
  protected void ensureReportExecuted() {
    if (executeReport()) {
      execute("ExecuteReport", getSelfArg());
    }
  }

  protected ReportValueManager getReportValueManager() {
    ensureReportExecuted();
    return (ReportValueManager) this.getClientServerObject(REPORT_VALUE_MANAGER_TAG);
  }

  /**
   * A missing key clears the log, so errors from earlier runs do not linger.
   */
  private void updateErrorLog(NeoProperty reportProps) {
    if (reportProps.containsKey("ErrorLongDescription")) {
      _errorLog = reportProps.getString("ErrorLongDescription");
    } else {
      _errorLog = "";
    }
  }

  /**
   * Reads the server-side ErrorDescription property and gives "" when it is absent; independent of
   * _errorLog.
   */
  public String getErrorLog() {
    if (this.hasProperty(ERROR_DESCRIPTION_TAG)) {
      return this.getString(ERROR_DESCRIPTION_TAG);
    }
    return "";
  }
  
  
  /**
   * Prints first, then journals the call.
   */
  public void printErrorLog() {
    printErrorLogImpl();
    methodToJournal("printErrorLog", new NeoJournableArgument[0]);
  }

  protected void printErrorLogImpl() {
    NeoSystemOut.print(getServer().getOutputName(), getErrorLog());
  }

  private void clearErrorLog() {
    _errorLog = "";
  }

  protected ReportValueType getReportValueType(String key) {
    return reportData().getReportValueType(key);
  }

  protected ReportValueType getReportValueType(ClientServerObject csoKey) {
    return reportData().getReportValueType(csoKey);
  }

  /**
   * Reads "Value" from the "MonitorValue" sub-property of the cached report data.
   */
  public double getReportMonitorValue() {
    return getReportValueType("MonitorValue").getDouble("Value");
  }

  /**
   * Return a flag to indicate if the report is based on Delta values.
   *
   * @return the status of the IsDeltaValue property
   */
  public boolean getIsDeltaValue() {
    return this.getBoolean("IsDeltaValue");
  }

  enum QuantityType {
    ABSOLUTE,
    DELTA
  }

  /**
   * Maps the IsDeltaValue flag onto QuantityType.
   */
  public QuantityType getQuantityType() {
    return getIsDeltaValue() ? QuantityType.DELTA : QuantityType.ABSOLUTE;
  }

  private final double convertUnits(double v) {
    // Plus and minus Double.MAX_VALUE pass through unconverted. Any other value uses
    // convertDeltaOutput or convertOutput, chosen by IsDeltaValue on each call.
    if (v != Double.MAX_VALUE && v != -Double.MAX_VALUE) {
      Units units = getUnits();
      v = getIsDeltaValue() ? units.convertDeltaOutput(v) : units.convertOutput(v);
    }
    return v;
  }

  /**
   * Builds a new vector element by element with the scalar conversion; the input is not modified.
   */
  protected final DoubleVector convertUnits(DoubleVector v) {
    DoubleVector output = new DoubleVector(v.size());
    for (int i = 0; i < v.size(); ++i) {
      output.add(convertUnits(v.getComponent(i)));
    }
    return output;
  }

  /**
   * Runs the report first if needed; null when there is no manager.
   */
  private final ReportValue getReportValue(ClientServerObject cso) {
    ReportValueManager rvManager = getReportValueManager();
    if (rvManager != null) {
      return rvManager.getReportValue(cso);
    }
    return null;
  }

  /**
   * Null when there is no value or it holds no double; otherwise returns the value in the report's
   * units.
   */
  protected final Double getConvertedDouble(ClientServerObject cso) {
    ReportValue rv = getReportValue(cso);
    if (rv != null) {
      Double result = rv.getDouble();
      if (result != null) {
        return new Double(convertUnits(result.doubleValue()));
      }
    }
    return null;
  }

  protected final DoubleVector getConvertedDoubleVector(ClientServerObject cso) {
    ReportValue rv = getReportValue(cso);
    if (rv != null) {
      DoubleVector result = rv.getDoubleVector();
      if (result != null) {
        return convertUnits(result);
      }
    }
    return null;
  }

  /**
   * Null when there is no manager; otherwise the value's own message, which printResultsTable
   * shows as "" if null.
   */
  protected final String getErrorMessage(ClientServerObject cso) {
    ReportValue rv = getReportValue(cso);
    if (rv != null) {
      return rv.getErrorMessage();
    }
    return null;
  }

  /**
   * Uses the report itself as the key, i.e. the overall value's error.
   */
  protected final String getErrorMessage() {
    return getErrorMessage(this);
  }

  /**
   * Return the Units the quantity is specified in.
   *
   * @return the Units the quantity is specified in
   */
  @StarBeanProperty(display = "Units", hint = "Units the quantity is specified in")
  public Units getUnits() {
    // Units are held as a server-side child object under "Units".
    return (Units) getClientServerObject("Units");

  }

  /**
   * Sets the Units the value will be returned in.
   *
   * @param v the Units the value will be returned in
   */

  public void setUnits(Units v) {
    set("Units", v);
  }

  // on subclasses
  protected abstract ReportPrinter getReportPrinter();

  /**
   * Heading used by getPrinterTitle for tables and overall values.
   */
  protected abstract String getReportTitle();

  /**
   * Prints to the server output. The call is journaled only if print succeeds; a NeoException is
   * passed to the error manager; the printer is closed in every case.
   */
  public void printReport() {
    ReportPrinter pr = getReportPrinter();

    pr.setOutputStream(this.getServer().getOutputName());
    try {
      pr.print();
      this.methodToJournal("printReport", new NeoJournableArgument[0]);

    } catch (NeoException e) {
      NeoErrorManager.getSingleton().notify(e);
    } finally {
      pr.close();
    }
  }

  /**
   * If the file cannot be opened, the error is reported and print still runs, so output only
   * reaches targets already set on the printer. The journal records the path and the append flag.
   */
  public void printReport(File file, boolean append) {
    ReportPrinter pr = getReportPrinter();

    try {
      pr.setOutputFile(file, append);
    } catch (IOException ioe) {
      NeoErrorManager.getSingleton().notify(ioe);
      // may still print but may not
    }

    try {
      pr.print();
      this.methodToJournal("printReport",
              new NeoJournableArgument[] {new NeoPathArg(file.getPath()), new NeoBoolArg(append)});

    } catch (NeoException e) {
      NeoErrorManager.getSingleton().notify(e);
    } finally {
      pr.close();
    }
  }

  public void printReport(String path, boolean append) {
    printReport(new File(path), append);
  }

  /**
   * This variant is not journaled, and the caller's writer stays open because setOutputPrintWriter
   * leaves it unowned.
   */
  public void printReport(PrintWriter pw) {
    ReportPrinter pr = getReportPrinter();

    pr.setOutputPrintWriter(pw);

    try {
      pr.print();
    } catch (NeoException e) {
      NeoErrorManager.getSingleton().notify(e);
    } finally {
      pr.close();
    }
  }

  /**
   * Synchronous: the server returns the new monitor's key, which is resolved through the object
   * registry and journaled.
   */
  public ReportMonitor createMonitor() {
    NeoProperty response = execute("CreateReportMonitor", getSelfArg());
    ReportMonitor created = (ReportMonitor) response.getObjectKey("ReportMonitor", getObjectRegistry()).getObject();
    methodToJournal("createMonitor", created, ReportMonitor.class);

    return created;
  }

  /**
   * Asynchronous: the server is asked to create the monitor with no result, and a pending entry is
   * registered; the matching updatePending(false) is in notifyMonitorCreated.
   */
  public void createAndSelectMonitor(boolean select) {
    NeoProperty args = getSelfArg();
    args.put("SelectMonitor", select);
    execute("CreateReportMonitorNoResult", args);
    updatePending(true);
  }

  /**
   * Clears the pending entry at once. Resolving, journaling and optional selection of the monitor
   * are deferred to the event thread; without "SelectMonitor" nothing is selected.
   */
  public void notifyMonitorCreated(NeoProperty args) {
    final NeoProperty notification = args;
    updatePending(false);

    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run() {
        ReportMonitor created = (ReportMonitor) notification.getObjectKey("ReportMonitor", getObjectRegistry()).getObject();
        methodToJournal("createMonitor", created, ReportMonitor.class);

        if (notification.containsKey("SelectMonitor") && notification.getBoolean("SelectMonitor")) {
          selectCreatedMonitor(created);
        }
      }
    });
  }

  /**
   * Selection is broadcast through the simulation's selected observable; without a simulation
   * nothing happens.
   */
  protected void selectCreatedMonitor(ReportMonitor monitor) {
    Simulation sim = this.getSimulation();
    if (sim != null) {
      sim.getSelectedObservable().notifyObservers(new SelectedNotifier(monitor));
    }
  }

  /**
   * Does nothing when the report has no simulation.
   */
  protected void updatePending(boolean add) {
    Simulation sim = this.getSimulation();
    if (sim != null) {
      if (add) {
        sim.getMonitorManager().addPending();
      } else {
        sim.getMonitorManager().removePending();
      }
    }
  }

  /**
   * Journals before asking the server.
   */
  public double monitoredValue() {
    methodToJournal("monitoredValue", new NeoJournableArgument[0]);

    NeoProperty response = execute("GetMonitoredValue", getSelfArg());

    // Refreshes _errorLog from this response, so a non-empty error is printed to the server output
    // with an "Error: " prefix.
    updateErrorLog(response);

    if (!_errorLog.isEmpty()) {
      NeoSystemOut.print(getServer().getOutputName(), "Error: " + _errorLog);
    }

    return response.getDouble("MonitoredValue");
  }

  @Internal
  public String getMonitoredErrorLog() {
    return _errorLog;
  }

  /**
   * A new property on each call, so callers can add their own keys to it.
   */
  private NeoProperty getSelfArg() {
    NeoProperty props = new NeoProperty();
    props.put("Report", this);
    return props;
  }

  /**
   * The Units child is journaled as "<symbol>.getUnits()"; other children use the superclass form.
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";

    if (child == getUnits()) {
      j += "getUnits()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  public boolean supportsSurfaceRep() {
    return false;
  }

  @Override
  public Collection<Object> getChildren() {
    return new Vector<>();
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public String getInternalName() {
    return getPresentationName();
  }

  /**
   * Prefix for the scalar type followed by the name in braces, e.g. prefix P and name "Mass" give
   * "P{Mass}".
   */
  @Override
  public String getReferenceString() {
    String prefix = FieldFunction.getTypePrefix(getTypeAsEnum());
    return String.format("%1$s{%2$s}", prefix, getPresentationName());
  }

  @Override
  public Dimensions getDimensions() {
    // Dimensions follow the selected Units.
    return getUnits().getDimensions();
  }

  @Override
  public FieldFunctionTypeOption.Type getTypeAsEnum() {
    return FieldFunctionTypeOption.Type.SCALAR;
  }

  @Override
  public Object getExpression() {
    return null;
  }

  public RootObject getRootObject() {
    return this.getSimulation();
  }

  public Simulation getSimulation() {
    return Simulation.getInstance(this);
  }

  @Internal
  public boolean supportsReportAnnotation3D() {
    return false;
  }

}
