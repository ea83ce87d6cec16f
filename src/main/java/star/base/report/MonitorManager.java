/*
 * Manages the simulation's monitors, sending creation, export and printing settings to the server
 * as named commands and journaling each user action. Creation calls come in two forms. The direct
 * form executes a command and journals at once. The no-result or select form sends a no-result
 * command, and a matching notify method later reads the result properties, journals under the
 * direct method's name, and selects or opens the new objects on the event dispatch thread. Pending
 * marks set before some no-result commands are cleared in the matching notify method. The
 * printed-monitor choice goes through one inner Filterable that limits candidates to plotable
 * monitors and is shared by every group input this manager returns.
 */
package star.base.report;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVarArgsArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.ObjectRegistry;
import star.common.CollectionFilter;
import star.common.CreatorManager;
import star.common.EnumeratedOptionInput;
import star.common.FieldFunction;
import star.common.Filterable;
import star.common.GroupInput;
import star.common.MonitorPlot;
import star.common.OrderableGroupSupportEditor;
import star.common.PlotManager;
import star.common.ResidualMonitor;
import star.common.RootObject;
import star.common.Selectable;
import star.common.Simulation;
import star.common.SimulationChild;
import star.common.SourceProvider;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.EdtUtils;

@StarBean(display="Monitors", hint="Monitor manager")
public class MonitorManager
  extends CreatorManager<Monitor>
  implements SimulationChild {

  /**
   * Property key under which the delimiter for horizontally printed monitor values is stored.
   */
  private static final String HORIZONTAL_DELIMITER = "PrintedHorizontalDelimiter";
  /**
   * Key of the print direction child object; also used as the bean link and as the property-change
   * name, so editors of the direction refresh together.
   */
  private static final String PRINT_DIRECTION_OPTION = "PrintDirectionOption";

  public MonitorManager
    (ClientServerObjectKey key) {

    super(key, Monitor.class);
  }

  @Override
  public boolean childVisible() {
    // The node is shown only while at least one monitor exists.
    return !isEmpty();
  }

  @Override
  public int childOrder() { return 90; }

  @Override
  @StarBeanProperty(display = "Monitors", hint = "Number of monitors")
  public int getChildrenCount() {
    // Delegates unchanged; the override carries the bean annotation that shows the count in the
    // property sheet.
    return super.getChildrenCount();
  }

  public <T extends Monitor> T createMonitor(Class<T> clazz) {
    // The server creates the monitor from the class's fully qualified name; the generic cast is
    // unchecked, so the result type is only verified where the caller uses it.
    return (T) create(clazz.getName());
  }

  public <T> void createMonitorNoResult(Class<T> clazz) {
    // Same name-based creation, but no created object is returned.
    createNoResult(clazz.getName());
  }

  private NeoProperty makeFieldHistoryCreationArgs(FieldFunction f) {
    // Both field history commands send the same two entries, this manager and the field function.
    NeoProperty args = new NeoProperty();
    args.put("MonitorManager", this);
    args.put("FieldFunction", f);
    return args;
  }

  public FieldHistory createFieldHistory(FieldFunction f) {
    NeoProperty args = makeFieldHistoryCreationArgs(f);
    // Direct path: the response carries the new history, resolved through the object registry, and
    // the call is journaled with the field function as its only argument.
    NeoProperty response = execute("CreateFieldHistory", args);
    ObjectRegistry registry = getObjectRegistry();
    FieldHistory result = (FieldHistory) response.getObject("FieldHistory",registry);
    NeoJournableArgument[] jArgs = new NeoJournableArgument[] {
        f,
    };
    methodToJournal("createFieldHistory", jArgs, result, FieldHistory.class);
    return result;
  }

  @Internal
  public void createAndSelectFieldHistory(FieldFunction f) {
    NeoProperty args = makeFieldHistoryCreationArgs(f);
    // Marks an outstanding request before the no-result command; notifyFieldHistoryCreated clears
    // the mark when the result arrives.
    addPending();
    execute("CreateFieldHistoryNoResult", args);
  }

  @Internal
  public void notifyFieldHistoryCreated(NeoProperty result) {
    final NeoProperty notification = result;
    // The pending mark is dropped at once, while journaling and selection are deferred to the
    // event dispatch thread.
    removePending();
    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run() {
        ObjectRegistry registry = getObjectRegistry();
        ClientServerObjectKey fieldHistoryKey = notification.getObjectKey("FieldHistory",registry);
        ClientServerObjectKey fieldFunctionKey = notification.getObjectKey("FieldFunction",registry);
        FieldHistory fieldHistory = (FieldHistory) fieldHistoryKey.getObject();
        FieldFunction fieldFunction = (FieldFunction) fieldFunctionKey.getObject();
        NeoJournableArgument[] jArgs = new NeoJournableArgument[] {
            fieldFunction,
        };
        // Journaled as createFieldHistory, so a replayed journal calls the direct method rather
        // than this select path.
        methodToJournal("createFieldHistory", jArgs, fieldHistory, FieldHistory.class);
        selectCreatedFieldHistory(fieldHistory);
      }
    });
  }

  protected void selectCreatedFieldHistory(FieldHistory fieldHistory) {
    // Selection is broadcast through the root object's selection observable instead of being set
    // on a view directly.
    RootObject root = RootObject.getInstance(this);
    NeoSubject observable = root.getSelectedObservable();
    observable.notifyObservers(new Selectable.SelectedNotifier(fieldHistory));
  }

  public Monitor getMonitor(final String name) {
    return getObject(name);
  }

  public PhysicalTimeMonitor getPhysicalTimeMonitor() {
    // Returns the first physical time monitor in manager order, or null when none exists.
    Vector<PhysicalTimeMonitor> tMonitor = getObjectsOf(PhysicalTimeMonitor.class);
    if(tMonitor.isEmpty()) {
      return null;
    } else {
      return tMonitor.elementAt(0);
    }
  }

  public IterationMonitor getIterationMonitor() {
    // Returns the first iteration monitor in manager order, or null when none exists.
    Vector<IterationMonitor> iMonitor = getObjectsOf(IterationMonitor.class);
    if(iMonitor.isEmpty()) {
      return null;
    } else {
      return iMonitor.elementAt(0);
    }
  }

  public Collection<Monitor> getMonitors() {
    return getObjects();
  }

  public void setMonitors(Collection<Monitor> monitors) {
    super.setObjects(monitors);
  }

  @StarBeanProperty(display = "Monitors To Print", hint = "Monitor values to print at each iteration", editor = OrderableGroupSupportEditor.class)
  public PrintedMonitorGroupInput getPrintedMonitorsInput() {
    // Each call builds a new input around the single shared _filterable, so every input sees the
    // same filter and writes back through setPrintedMonitorsInput.
    return new PrintedMonitorGroupInput(_filterable);
  }

  public void setPrintedMonitorsInput( PrintedMonitorGroupInput v ) {
    setPrintedMonitors(v.getObjects());
  }

  public Collection<Monitor> getPrintedMonitors() {
    return getObjectVector("PrintedMonitors");
  }

  public void setPrintedMonitors(Collection<Monitor> selected) {
    // Compared with the stored list first, so an unchanged selection causes no server update and
    // no journal entry.
    if( !getPrintedMonitors().equals(selected) ) {
      // Monitors are stored as object keys, not as objects.
      Vector vAsKeys
        = NeoCommandHelper.getObjectsAsKeys(new Vector(selected));
      setSilently("PrintedMonitors", vAsKeys);
      methodToJournal("setPrintedMonitors", new NeoJournalObjectVarArgsArg(selected));
    }
  }

  public void setPrintedMonitors(Monitor... selected) {
    // Varargs form; calling it with no arguments stores an empty selection.
    setPrintedMonitors(new Vector<Monitor>(Arrays.asList(selected)));
  }

  public MonitorPrintDirectionOption getPrintDirectionOption() {
    return (MonitorPrintDirectionOption) getClientServerObject(PRINT_DIRECTION_OPTION);
  }

  @StarBeanProperty(display = "Output Direction", hint = "How to display output", link=PRINT_DIRECTION_OPTION)
  public EnumeratedOptionInput getPrintDirection() {
    return getPrintDirectionOption().getSelectedInput();
  }

  public void setPrintDirection(EnumeratedOptionInput newValue) {
    // The change is fired under the print direction key, matching the link on the getter's bean
    // property.
    getPrintDirectionOption().setSelectedInput(newValue);
    firePropertyChange(PRINT_DIRECTION_OPTION);
  }

  @StarBeanProperty(display = "Heading Print Frequency", hint = "Number of iterations to print between headings")
  public int getHeadingPrintFrequency() {
    return getInt("HeadingPrintFrequency");
  }

  public void setHeadingPrintFrequency(int v) {
    set("HeadingPrintFrequency", v);
  }

  public String getPrintedHorizontalDelimiter() {
    return getString(HORIZONTAL_DELIMITER);
  }

  public void setPrintedHorizontalDelimiter(String s) {
    set(HORIZONTAL_DELIMITER, s);
  }

  public Vector<ResidualMonitor> getResidualMonitors() {

    Vector<ResidualMonitor> residualMonitors =
      getObjectsOf(ResidualMonitor.class);

    // Only monitors whose getActive is true are kept, so the result can be empty even when
    // residual monitors exist.
    Vector<ResidualMonitor> activeResidualMonitors = new Vector<>();
    for (ResidualMonitor candidate : residualMonitors) {
      if (candidate.getActive()) {
        activeResidualMonitors.add(candidate);
      }
    }
    return activeResidualMonitors;
  }

  @Override
  public boolean deleteChildren(Collection<? extends Monitor> monitors) {
    // Removes the whole collection in one call and always reports success.
    removeObjects(new Vector(monitors));
    return true;
  }

  public Vector<MonitorData> getAllResidualSamples() {

    // Both axis monitors are looked up once before the loop; either can be null if the simulation
    // has none of that type.
    PhysicalTimeMonitor tMonitor = getSimulation()
      .getMonitorManager()
      .getPhysicalTimeMonitor();

    IterationMonitor iMonitor = getSimulation()
      .getMonitorManager()
      .getIterationMonitor();

    // retrieve all data sets

    Vector<ResidualMonitor> allResidualMonitors = getResidualMonitors();

    // Sized to the active residual monitor count; each monitor adds one entry, in the same order
    // as getResidualMonitors.
    Vector<MonitorData> allResidualSamples
      = new Vector<>(allResidualMonitors.size());

    for (PlotableMonitor aMonitor : allResidualMonitors) {

      MonitorData monitorData = null;

      // trigger option 1 samples against physical time, otherwise against iterations
      if (aMonitor.getTriggerOption().getSelected() == 1) {
        // When no physical time monitor exists, tMonitor is null and is passed on as is.
        monitorData = aMonitor.getAllSamples(tMonitor);
      } else {
        monitorData = aMonitor.getAllSamples(iMonitor);
      }
      allResidualSamples.add(monitorData);
    }
    return allResidualSamples;
  }

  /**
   * Export aligned monitor samples into a .csv file.
   *
   * usage:
   *
   *
   *  Vector<PlotableMonitor> monitors = new Vector();
   *  monitors.add(pM1);
   *  monitors.add(pM2);
   *  export(filename, ",", monitors);
   */

  public void export(String filename, String delim, Collection<PlotableMonitor> monitors){
    // Monitors go to the server as object keys under one property; the server command does the
    // alignment and file writing, and the call is then journaled with the file name, delimiter and
    // monitor list.
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "PlotableMonitors", new Vector(monitors));
    args.put("MonitorManager", this);
    args.put("Delimiter", delim);
    args.put("FileName", filename);
    execute("AlignedMonitorsExport", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        new NeoStringArg(filename),
        new NeoStringArg(delim),
        new NeoJournalObjectVectorArg(monitors)
    };
    methodToJournal("export", argsArray);

  }

  public void export(File f, String delim, Collection<PlotableMonitor> monitors){
    // Delegates to the string overload, so the journal records the file's path string.
    export(f.getPath(),delim,monitors);
  }

  @Override
  protected void journalObjectCreation(Object o) {
    // Journals every created monitor as a createMonitor call with its runtime class, matching
    // createMonitor(Class).
    Monitor monitor = (Monitor) o;
    NeoJournableArgument[] jArgs = new NeoJournableArgument[] {
        new NeoClassArgument(monitor.getClass()),
    };
    methodToJournal("createMonitor", jArgs, monitor, monitor.getClass());
  }

  @Override
  public String journalChild(ClientServerObject child) {
    if( child instanceof Monitor ) {
      // Monitors are referenced in the journal by a name lookup through getMonitor, cast to their
      // concrete type; the print direction option is referenced through its getter, and any other
      // child falls back to the base manager.
      return child.getTypeCast(asJournalSymbol() + ".getMonitor(" + child.getAsStringArg() + ")");
    }
    else if( child == getPrintDirectionOption() ) {
      return asJournalSymbol() + ".getPrintDirectionOption()";
    }
    else {
      return super.journalChild(child);
    }
  }

  /**
   * Connects the printed-monitor list to group input editing: reads come from getPrintedMonitors,
   * writes go through setPrintedMonitorsInput, and candidates come from a MonitorsProvider.
   */
  private class MonitorFilterable
    implements Filterable<Monitor> {

    private CollectionFilter<Monitor> _filter = null;

    @Override
    public CollectionFilter<Monitor> getFilter() {
      // Created lazily and limited to PlotableMonitor types; after setFilter(null), the next call
      // rebuilds this default.
      if( _filter == null ) {
        _filter = new CollectionFilter<Monitor> ( new Class[] {PlotableMonitor.class} );
      }
      return _filter;
    }

    @Override
    public void setFilter(CollectionFilter<Monitor> v) {
      _filter = v;
    }

    @Override
    public SourceProvider getSourceProvider() {
      // Returns a new provider on every call.
      return new MonitorsProvider();
    }

    @Override
    public Collection<Monitor> getObjects() {
      return getPrintedMonitors();
    }

    @Override
    public Simulation getSimulation() {
      return MonitorManager.this.getSimulation();
    }

    @Override
    public void updateInput(GroupInput<Monitor> v) {
      // The cast holds for inputs built by getPrintedMonitorsInput.
      setPrintedMonitorsInput( (PrintedMonitorGroupInput) v );
    }
  }

  // Filterable input for assignment to a GroupInput
  private MonitorFilterable _filterable
    = new MonitorFilterable();

  /**
   * Property keys shared by the request and result properties; the notify methods read back the
   * same keys the request methods wrote.
   */
  private static final String REPORTS_ARG = "Reports";
  private static final String STATISTIC_PREFIX = "Prefix";
  private static final String STATISTIC_OPTION = "StatisticOption";
  private static final String SINGLE_PLOT = "SinglePlot";
  private static final String PLOT_NAME_FORMAT = "PlotNameFormat";

  public void createMonitorAndPlot(Collection<Report> reports, boolean singlePlot, String plotNameFormat) {
    NeoProperty args = new NeoProperty();
    // Direct path: the server creates the report monitors and their plots, then the reports,
    // single-plot flag and name format are journaled.
    NeoCommandHelper.addClientServerObjectsTo(args, REPORTS_ARG, new Vector<Report>(reports));
    args.put(SINGLE_PLOT, singlePlot);
    args.put(PLOT_NAME_FORMAT, plotNameFormat);
    args.put("MonitorManager", this);
    execute("CreateReportMonitors",args);
    NeoJournableArgument[] jArgs = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(reports),
        new NeoPrimitiveArgument(singlePlot),
        new NeoStringArg(plotNameFormat),
    };
    methodToJournal("createMonitorAndPlot", jArgs);
  }

  public void createMonitorAndPlotWithSelect(Collection<Report> reports, boolean singlePlot, String plotNameFormat) {
    NeoProperty args = new NeoProperty();
    // Sends the no-result command; the created monitors come back through notifyMonitorsCreated,
    // which journals the call and creates the plots.
    NeoCommandHelper.addClientServerObjectsTo(args, REPORTS_ARG, new Vector<Report>(reports));
    args.put(SINGLE_PLOT, singlePlot);
    args.put(PLOT_NAME_FORMAT, plotNameFormat);
    args.put("MonitorManager", this);
    execute("CreateReportMonitorsNoResult",args);
  }

  public void notifyMonitorsCreated(NeoProperty args) {
    // Reads the created monitors together with the original request parameters from the result.
    final Vector<Monitor> monitors = args.getObjectVector("ReportMonitors", getObjectRegistry());
    final boolean singlePlot = args.getBoolean(SINGLE_PLOT);
    final String plotNameFormat = args.getString(PLOT_NAME_FORMAT);
    Vector<Report> reports = args.getObjectVector(REPORTS_ARG, getObjectRegistry());
    NeoJournableArgument[] jArgs = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(reports),
        new NeoPrimitiveArgument(singlePlot),
        new NeoStringArg(plotNameFormat),
    };
    // Journaled under the direct method's name, so a replay does not repeat the select step.
    methodToJournal("createMonitorAndPlot", jArgs);
    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run() {
        for (Monitor m : monitors) {
          // For example, with singlePlot and three monitors, one plot holding all three is created
          // under plotNameFormat used unformatted, and the loop stops after the first pass; with
          // singlePlot and one monitor, the else branch runs once.
          if (singlePlot&&(monitors.size()>1)) {
            getSimulation().getPlotManager().createAndSelectMonitorPlot(monitors, plotNameFormat);
          } else {
            // Each monitor gets its own plot, named by formatting plotNameFormat with its
            // presentation name; "%s Plot" for a monitor named Pressure gives "Pressure Plot".
            getSimulation().getPlotManager().createAndSelectMonitorPlot(Collections.singleton(m),
                                                                        String.format(plotNameFormat, m.getPresentationName()));
          }
          // only need to select one of the plots, even if the plot is created for all monitors
          if (singlePlot) {
            break;
          }
        }
      }
    });
  }

  public void createStatisticsMonitor(Collection<Report> reports, String prefix, StatisticOption option) {
    NeoProperty args = new NeoProperty();
    // Direct path: statistics monitors are created from the reports, with the prefix and statistic
    // option sent along and then journaled.
    NeoCommandHelper.addClientServerObjectsTo(args, REPORTS_ARG, new Vector<Report>(reports));
    args.put(STATISTIC_PREFIX, prefix);
    args.put(STATISTIC_OPTION, option);
    execute("CreateStatisticsReportMonitors",args);
    NeoJournableArgument[] jArgs = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(reports),
        new NeoStringArg(prefix),
        new NeoEnumArg(option),
    };
    methodToJournal("createStatisticsMonitor", jArgs);
  }

  public void createStatisticsMonitorWithSelect(Collection<Report> reports, String prefix, StatisticOption option) {
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, REPORTS_ARG, new Vector<Report>(reports));
    args.put(STATISTIC_PREFIX, prefix);
    args.put(STATISTIC_OPTION, option);
    args.put("MonitorManager", this);

    // The pending mark set on this manager is cleared in notifyStatisticsMonitorsCreated.
    addPending();
    execute("CreateStatisticsReportMonitorsNoResult",args);
  }

  @Internal
  public void notifyStatisticsMonitorsCreated(NeoProperty args) {
    // Reads the created monitors and the original request parameters back from the result.
    final Vector<Monitor> monitors = args.getObjectVector("StatisticsMonitors", getObjectRegistry());
    String prefix = args.getString(STATISTIC_PREFIX);
    StatisticOption option = args.getEnum(STATISTIC_OPTION, StatisticOption.class);
    Vector<Report> reports = args.getObjectVector(REPORTS_ARG, getObjectRegistry());
    NeoJournableArgument[] jArgs = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(reports),
        new NeoStringArg(prefix),
        new NeoEnumArg(option),
    };
    methodToJournal("createStatisticsMonitor", jArgs);

    // After the journal entry the pending mark is dropped, and all created monitors are selected
    // together on the event dispatch thread.
    removePending();
    EdtUtils.invokeLater(() -> {
      // Copied into a Selectable collection, the type the multi-select notifier takes.
      Collection<Selectable> selectables = new Vector<>(monitors);
      getSimulation().getSelectedObservable().notifyObservers(
        new Selectable.MultiSelectedNotifier(selectables));
    });
  }

  public void createStatisticsMonitorAndPlot(Collection<Report> reports, String prefix, StatisticOption option, boolean singlePlot, String plotNameFormat) {
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, REPORTS_ARG, new Vector<Report>(reports));
    args.put(STATISTIC_PREFIX, prefix);
    args.put(STATISTIC_OPTION, option);
    args.put(SINGLE_PLOT, singlePlot);
    args.put(PLOT_NAME_FORMAT, plotNameFormat);
    args.put("MonitorManager", this);
    // The plot manager is sent with this manager in the request.
    args.put("PlotManager",getSimulation().getPlotManager());
    execute("CreateStatisticsMonitorPlots",args);
    NeoJournableArgument[] jArgs = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(reports),
        new NeoStringArg(prefix),
        new NeoEnumArg(option),
        new NeoPrimitiveArgument(singlePlot),
        new NeoStringArg(plotNameFormat),
    };
    methodToJournal("createStatisticsMonitorAndPlot", jArgs);
  }

  public void createStatisticsMonitorAndPlotWithSelect(Collection<Report> reports, String prefix, StatisticOption option, boolean singlePlot, String plotNameFormat) {
    // The pending mark goes on the plot manager, since the results are plots;
    // notifyStatisticsMonitorPlotsCreated clears it there.
    PlotManager plotManager = getSimulation().getPlotManager();
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, REPORTS_ARG, new Vector<Report>(reports));
    args.put(STATISTIC_PREFIX, prefix);
    args.put(STATISTIC_OPTION, option);
    args.put(SINGLE_PLOT, singlePlot);
    args.put(PLOT_NAME_FORMAT, plotNameFormat);
    args.put("MonitorManager", this);
    args.put("PlotManager",plotManager);

    plotManager.addPending();
    execute("CreateStatisticsMonitorPlotsNoResult",args);
  }

  @Internal
  public void notifyStatisticsMonitorPlotsCreated(NeoProperty args) {
    Collection<MonitorPlot> plots = args.getObjectVector("StatisticsPlots", getObjectRegistry());
    String prefix = args.getString(STATISTIC_PREFIX);
    StatisticOption option = args.getEnum(STATISTIC_OPTION, StatisticOption.class);
    boolean singlePlot = args.getBoolean(SINGLE_PLOT);
    String plotNameFormat = args.getString(PLOT_NAME_FORMAT);
    Vector<Report> reports = args.getObjectVector(REPORTS_ARG, getObjectRegistry());
    NeoJournableArgument[] jArgs = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(reports),
        new NeoStringArg(prefix),
        new NeoEnumArg(option),
        new NeoPrimitiveArgument(singlePlot),
        new NeoStringArg(plotNameFormat),
    };
    methodToJournal("createStatisticsMonitorAndPlot", jArgs);

    PlotManager plotManager = getSimulation().getPlotManager();
    // Each created plot is opened and selected in turn, followed by a single children-count
    // notification.
    plotManager.removePending();
    for (MonitorPlot created : plots) {
      plotManager.openAndSelectPlot(created);
    }
    plotManager.notifyChildrenCountChanged();
  }

  public Simulation getSimulation() {
    // The parent must be a Simulation; any other parent makes this cast throw.
    return (Simulation) getParent();
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return Monitor.class;
  }
}
