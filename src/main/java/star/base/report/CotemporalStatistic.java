/*
 * Base statistic that, beside its own value, records the location of its result and what a chosen
 * set of co-temporal monitors read there. The chosen monitors live in a MonitorCollection child
 * that is edited through a dynamic query selector. Results are read back from the report's result
 * tree. A "Location" section holds an iteration, or a time step with a units key. A
 * "CotemporalMonitors" section holds one entry per monitor with a value and a units key. The
 * static retrieve methods return those numbers to callers, and printSpecific writes them as report
 * text.
 */
package star.base.report;

import java.util.Locale;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ObjectRegistry;
import star.common.DynamicQuerySelectorInput;
import star.common.RootObject;
import star.common.Units;
import star.locale.annotation.StarBeanProperty;

@Internal
public abstract class CotemporalStatistic extends Statistic
{  
  private static final String PROPKEY_MONITORS = "CotemporalMonitors";

  // Sections
  private static final String LOCATION_SECTION = "Location";
  private static final String LOCATION_ITERATION = "Iteration";
  private static final String LOCATION_TIMESTEP = "TimeStep";
  private static final String LOCATION_UNITS_FIELD = "TimeStepUnits";
  
  private static final String MONITOR_VALUE_FIELD = "MonitorValue";
  private static final String MONITOR_UNITS_FIELD = "MonitorUnits";

  // for the location field of a report
  private static final String ITERATION_LOCATION_FORMAT = "     Location (Iteration):  %d";
  private static final String TIMESTEP_LOCATION_FORMAT = "     Location (Time Step):  %13.6f %s";

  // for the monitors
  private static final String COTEMPORAL_MONITORS_FORMAT = "Co-temporal Monitors";
  private static final String MONITOR_NAME_FORMAT = "    %s:";
  private static final String MONITOR_VALUE_FORMAT = "  %.6e";
  private static final String MONITOR_UNITS_FORMAT = " %s";
  private static final String MONITOR_NULL_VALUE = "------";

  /**
   * Constructor used by neo.
   */
  protected CotemporalStatistic(ClientServerObjectKey key)
  { super(key); }

  // =============================================
  // Cotemporal Monitors Params
  // =============================================

  /**
   * Returns the monitors whose values are retrieved as co-temporal
   * data for the target monitor.
   * @return The <code>MonitorCollection</code> of co-temporal monitors.
   */
  public MonitorCollection getCotemporalMonitors()
  { return (MonitorCollection) getClientServerObject(PROPKEY_MONITORS); }

  @StarBeanProperty(display = "Co-temporal Monitors",
      hint = "Monitors from which a value is extracted when the target monitor is at its Extremum",
      index = 0)
  public DynamicQuerySelectorInput getCotemporalMonitorsInput() 
      { return new DynamicQuerySelectorInput(this.getCotemporalMonitors()); }
  
  /**
   * Replaces the collection's contents with whatever the selector currently has chosen.
   */
  @Internal
  public void setCotemporalMonitorsInput(DynamicQuerySelectorInput input) 
      { this.getCotemporalMonitors().setObjects(input.getSelectedInstances()); }

  @Override
  public String journalChild(ClientServerObject child) 
  {
    String j = asJournalSymbol()+".";
    // The monitor collection is journaled as getCotemporalMonitors() on this object; other
    // children fall to the superclass, whose result replaces the prefix.
    if (child == getCotemporalMonitors()) j+="getCotemporalMonitors()";
    else
      j = super.journalChild(child);
    return j;
  }

  @Internal
  public static int retrieveIteration(StatisticsReport report)
  {
    // Returns 0 when the result has no Location section; otherwise the stored double is truncated
    // to int, so 12.0 gives 12.
    int iteration = 0;
    
    final Report.ReportValueType rvtResult = report.getComputationResult();
    final Report.ReportValueType rvtLocation = rvtResult.getReportValueType(LOCATION_SECTION);
    if (rvtLocation != null)
      iteration = (int) rvtLocation.getDouble(LOCATION_ITERATION);
    
    return iteration;
  }
  
  @Internal
  public static Double retrieveLocation(StatisticsReport report) 
  {
    final Report.ReportValueType rvtResult = report.getComputationResult();
    final Report.ReportValueType rvtLocation = rvtResult.getReportValueType(LOCATION_SECTION);
    
    Double location = null;
    if (rvtLocation == null)
      return (location);
    // A time step wins over an iteration when both are present, and null is returned when the
    // section or both fields are missing.
    if  (rvtLocation.has(LOCATION_TIMESTEP))
      location = rvtLocation.getDouble(LOCATION_TIMESTEP);
    else if (rvtLocation.has(LOCATION_ITERATION))
      location = rvtLocation.getDouble(LOCATION_ITERATION);
    return (location);
  }
  
  @Internal
  public static Double retrieveCotemporalMonitorValue(StatisticsReport report, Monitor monitor) 
  {
    final Report.ReportValueType rvtResult = report.getComputationResult();
    
    Double monitorValue = null;
    // Each level is checked before it is read, so a missing monitors group, monitor entry or value
    // field yields null.
    if (rvtResult.has(PROPKEY_MONITORS)) {
      final Report.ReportValueType rvtMonitors = rvtResult.getReportValueType(PROPKEY_MONITORS);
      if (rvtMonitors.has(monitor))
      {
        final Report.ReportValueType rvtMonitor = rvtMonitors.getReportValueType(monitor);
        if (rvtMonitor.has(MONITOR_VALUE_FIELD))
          monitorValue = rvtMonitor.getDouble(MONITOR_VALUE_FIELD);        
      }
    }
    
    return (monitorValue);
  }

  @Override
  protected void printSpecific(Report.ReportValueType rvt, Report.ReportPrinter printer)
  {
    final RootObject root = RootObject.getInstance(this);
    final ObjectRegistry registry = root.getObjectRegistry();

    // report appropriate location
    final Report.ReportValueType rvtLocation = rvt.getReportValueType(LOCATION_SECTION);
    printLocation(rvtLocation, registry, printer);

    // Same key as PROPKEY_MONITORS; the heading and the rows are printed only when the result
    // carries that group.
    if (rvt.has("CotemporalMonitors")) 
    {
      printer.println(COTEMPORAL_MONITORS_FORMAT);
      final Report.ReportValueType rvtMonitorsGroup = rvt.getReportValueType("CotemporalMonitors");
      printCotemporalMonitors(rvtMonitorsGroup, registry, printer);
    }
  }

  private final void printLocation(Report.ReportValueType rvtLocation, 
    ObjectRegistry registry,
    Report.ReportPrinter printer)
  {
    final String locationFormat;
    final Object[] args;
    if  (rvtLocation.has(LOCATION_TIMESTEP))
    {
      locationFormat = TIMESTEP_LOCATION_FORMAT;

      // a time step location is printed with its units
      final String timeUnitsKeyString = 
        rvtLocation.getString(LOCATION_UNITS_FIELD);
      // Units are stored in the result as a key string, so the registry turns it into a key and
      // then into the Units object whose text is printed.
      final ClientServerObjectKey timeUnitskey = 
        registry.generateObjectKey(timeUnitsKeyString);
      args = new Object[] {rvtLocation.getDouble(LOCATION_TIMESTEP), 
      ((Units) registry.getObject(timeUnitskey)).toString()};
    }
    else
    {
      locationFormat = ITERATION_LOCATION_FORMAT;
      // Iteration is printed as a whole number: a stored 12.0 prints as "     Location
      // (Iteration):  12".
      args = new Object[] {(int) rvtLocation.getDouble(LOCATION_ITERATION) };
    }
    // Locale.US keeps the decimal separator a period whatever the default locale. A time step of
    // 0.25 prints through %13.6f as 0.250000 right-aligned in 13 characters, followed by the units
    // text.
    printer.println(String.format(Locale.US, locationFormat, args));
  }

  private final void printCotemporalMonitors(Report.ReportValueType rvtMonitors, 
    ObjectRegistry registry,
    Report.ReportPrinter printer)
  {
    //get a list of all the monitors that should be reported and then
    //loop through them
    final MonitorCollection monitorsGroup = getCotemporalMonitors();
    // Rows follow the configured monitor collection, not the result, so a configured monitor with
    // no entry in the result still gets a row showing dashes.
    for (Monitor monitor : monitorsGroup.getObjects())
    {
      final StringBuilder sb = new StringBuilder();
      sb.append(String.format(Locale.US, MONITOR_NAME_FORMAT, monitor.getPresentationName()));
      Double value = null;
      Units units = null;
      if (rvtMonitors.has(monitor))
      {
        final Report.ReportValueType rvtMonitor = rvtMonitors.getReportValueType(monitor);
        if (rvtMonitor.has(MONITOR_VALUE_FIELD))
          value = rvtMonitor.getDouble(MONITOR_VALUE_FIELD);
        if (rvtMonitor.has(MONITOR_UNITS_FIELD))
        {
          final String keyString = rvtMonitor.getString(MONITOR_UNITS_FIELD);
          final ClientServerObjectKey key = registry.generateObjectKey(keyString);
          units = (Units) registry.getObject(key);
        }
      }
        
      // Units are shown only alongside a value. A monitor named Pressure with value 1.5 prints "
      // Pressure:  1.500000e+00", plus a space and the units text if found. A missing value prints
      // "    Pressure:------".
      if (value != null)
      {
        sb.append(String.format(Locale.US, MONITOR_VALUE_FORMAT, value));
        if (units != null)
         sb.append(String.format(Locale.US, MONITOR_UNITS_FORMAT, units.toString()));
      }
      else
      {
        sb.append(MONITOR_NULL_VALUE);
      }
      printer.println(sb.toString());
    }
  }
}
