package star.common;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectGroup;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.SummaryReport;
import star.base.report.Monitor;
import star.common.graph.PlotStyleInfoManager;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.PlotHighlightManager;
import star.vis.PlotSelectedNodesListener;
import star.vis.VisRegistry;

/**
 * Manages a set of plots.
 * <p>
 * New plots can be created using {@link #createXYPlot()},
 * {@link #createXYPlot(String)}, {@link #createHistogramPlot()},
 * {@link #createHistogramPlot(String)}, {@link #createMonitorPlot()},
 * {@link #createMonitorPlot(java.util.Collection, String)} and {@link #createPlot(Class)}.
 * Existing plots can be looked up with {@link #getPlot(String)}.
 * <p>
 * Use {@link #deleteChildren(java.util.Collection)} or {@link #deletePlots(java.util.Vector)}
 * to remove plots from this {@link star.common.PlotManager}.
 */

@StarBean(display = "Plots", hint = "Plot manager")
public class PlotManager extends CreatorManager<StarPlot> implements SimulationChild, ApplyRepresentation
{
  //----------------------------------------------------------------------------------------------------
  // Field(s):
  private PlotSelectedNodesListener plotSelectedNodesListener = null;

  //----------------------------------------------------------------------------------------------------
  // Constant(s):
  private final static String CHILDREN_COUNT = "ChildrenCount";
  private final static String HIGHLIGHT_MANAGER_TAG = "HighlightManager";
  private final static String PRESENTATION_NAME_TAG = "PresentationName";
  private final static String PLOT_STYLE_INFO_MANAGER_TAG = "PlotStyleInfoManager";
  private final static String GAMMA_CORRECTION_ENABLED_TAG = "GammaCorrectionEnabled";

  public PlotManager(ClientServerObjectKey key)
  {
    super(key, StarPlot.class);
  }

//----------------------------------------------------------------------------------------------------

  @Override
  public void disconnect()
  {
    // Finishes the listener and clears the field, so getSelectionListener builds a fresh one if it
    // is called again while connected.
    if (this.plotSelectedNodesListener != null)
    {
      this.plotSelectedNodesListener.finish();
      this.plotSelectedNodesListener = null;
    }

    super.disconnect();
  }

  //----------------------------------------------------------------------------
  // Accessors
  //----------------------------------------------------------------------------

  public Collection<StarPlot> getPlots()
  {
    return this.getObjects();
  }

  private boolean enablePlotStyleManagement()
  {
    RootObject obj = ApplicationManager.getSingleton().getRootObject(this);
    return obj instanceof Simulation;
  }

  @Override
  public Collection<Object> getChildren()
  {
    // The plot style info manager is always placed first in the children, ahead of the plots and
    // groups.
    Vector<Object> kids = new Vector<Object>();
    kids.addAll(super.getChildren());

    kids.insertElementAt(this.getPlotStyleInfoManager(), 0);

    return kids;
  }

  @Internal
  public void notifyChildrenCountChanged()
  {
    firePropertyChange(CHILDREN_COUNT);
  }

  public PlotStyleInfoManager getPlotStyleInfoManager()
  {
    return (PlotStyleInfoManager) this.getClientServerObject(PLOT_STYLE_INFO_MANAGER_TAG);
  }

  /**
   * Orders children as the style info manager, then groups, then everything else. Ties fall back
   * to the base comparator. The group values are small, so the subtraction cannot overflow.
   */
  private static class PlotGroupAndStyleMgrComparator implements Comparator<Object>
  {
    private Comparator<Object> baseComparator;

    public PlotGroupAndStyleMgrComparator(Comparator<Object> baseComparator)
    {
      this.baseComparator = baseComparator;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
      int result = this.getGroupValue(o1) - this.getGroupValue(o2);
      if (result == 0)
        result = this.baseComparator.compare(o1, o2);

      return result;
    }

    private int getGroupValue(Object o)
    {
      if (o instanceof PlotStyleInfoManager)
        return -2;
      else if (o instanceof ClientServerObjectGroup)
        return -1;
      else
        return 0;
    }
  }

  @Override
  public Comparator<Object> getChildrenComparator()
  {
    return new PlotGroupAndStyleMgrComparator(super.getChildrenComparator());
  }

  //----------------------------------------------------------------------------
  // Bean Accessors
  //----------------------------------------------------------------------------

  /**
   * Returns the number of children in this {@link star.common.PlotManager}.
   */
  @Override
  @StarBeanProperty(display = "Plots", hint = "Number of plots")
  public int getChildrenCount()
  {
    return super.getChildrenCount();
  }

  @Override
  public boolean childVisible()
  {
    return true;
  }

  /**
   * Always reports non-empty, whatever the number of plots.
   */
  @Override
  public boolean isEmpty()
  {
    return false;
  }

  @Override
  public int childOrder()
  {
    return 100;
  }


  /**
   * Adds nothing to the summary report.
   */
  @Override
  public void summarize(SummaryReport report)
  {
  }


  /**
   * Gets the plot with given presentation name, if it exists.
   */
  public StarPlot getPlot(String presentationName)
  {
    return this.getObject(presentationName);
  }

  /**
   * Opens and selects {@code plot}.
   *
   * @param plot         The plot to open.
   * @param shouldOpen   Whether plot should be opened.
   * @param shouldSelect Whether plot should be selected
   */
  private void openAndSelectPlot(StarPlot plot, boolean shouldOpen, boolean shouldSelect)
  {
    // A null plot is ignored. Opening and selecting are independent of each other.
    if (plot != null)
    {
      if (shouldOpen)
        plot.open();
      if (shouldSelect)
        this.getPendingCreateObservable().notifyObservers(new Selectable.SelectedNotifier(plot));
    }
  }

  private void openAndSelectPlot(StarPlot plot, boolean shouldSelect)
  {
    this.openAndSelectPlot(plot, !plot.macroPlaying(), true);
  }

  @Internal
  public void openAndSelectPlot(StarPlot newPlot)
  {
    this.openAndSelectPlot(newPlot, true);
  }

  /**
   * Adds {@code presentationName} to property bag {@code args} if
   * {@code presentationName} is valid.
   *
   * @param args             Property bag to add {@code presentationName} to.
   * @param presentationName Presentation name to add to property bag.
   *
   * @return {@code true} if {@code presentationName} is valid and added to the property bag; {@code false} otherwise.
   */
  private static boolean addPresentationNameToProps(NeoProperty args, String presentationName)
  {
    // Null and empty names are both left out, so the server chooses the name.
    if (presentationName != null && !presentationName.isEmpty())
    {
      args.put(PRESENTATION_NAME_TAG, presentationName);
      return true;
    }
    return false;
  }

  /**
   * Creates a new monitor plot with no monitors selected.
   *
   * @return The created monitor plot.
   */
  public MonitorPlot createMonitorPlot()
  {
    return this.createMonitorPlot(Collections.emptyList(), null);
  }

  /**
   * Creates a new monitor plot with the given monitors selected.
   *
   * @param presentationName The presentation name of the monitor plot to be created.
   * @param selectedMonitors The monitors selected to be plotted.
   *
   * @return The created monitor plot.
   */
  public MonitorPlot createMonitorPlot(Collection<Monitor> selectedMonitors, String presentationName)
  {
    // The journal records "" when no valid name was given.
    String name = "";

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "Monitors", new Vector<>(selectedMonitors));

    if (addPresentationNameToProps(args, presentationName))
      name = presentationName;

    // The plot is created synchronously by the server command. The response holds its key under
    // "MonitorPlot".
    NeoProperty response = this.execute("CreateMonitorPlot", args);

    final MonitorPlot created = (MonitorPlot) response.getObjectKey("MonitorPlot", this.getObjectRegistry()).getObject();

    // Journaled only after creation, so the journal entry refers to the plot the server returned.
    NeoJournableArgument[] jArgs = {new NeoJournalObjectVectorArg(selectedMonitors), new NeoStringArg(name)};
    this.methodToJournal("createMonitorPlot", jArgs, created, MonitorPlot.class);

    // The plot is opened and selected before listeners hear about the new children count.
    this.openAndSelectPlot(created);

    this.firePropertyChange(CHILDREN_COUNT);

    return created;
  }

  /**
   * Asks the server to create a monitor plot; no result is returned. The server
   * reports the created plot through {@link #notifyMonitorPlotCreated(NeoProperty)}.
   *
   * @param selectedMonitors The monitors selected to be plotted.
   * @param presentationName The presentation name of the monitor plot to be created.
   */
  public void createAndSelectMonitorPlot(Collection<Monitor> selectedMonitors, String presentationName)
  {
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "Monitors", new Vector<>(selectedMonitors));
    addPresentationNameToProps(args, presentationName);

    // The pending mark is set before the command is sent. It is cleared again in
    // notifyMonitorPlotCreated when the server reports the plot.
    this.addPending();
    this.execute("CreateMonitorPlotNoResult", args);
  }

  /**
   * Callback for the server to notify the client of a created MonitorPlot via createAndSelectMonitorPlot
   * @param resultProperty
   */
  public void notifyMonitorPlotCreated(NeoProperty resultProperty)
  {
    // The result carries the same "Monitors" and presentation name keys that
    // createAndSelectMonitorPlot sent. A missing name is journaled as "".
    Collection<Monitor> createdFrom = resultProperty.getObjectVector("Monitors", this.getObjectRegistry());
    String name = "";

    if (resultProperty.containsKey(PRESENTATION_NAME_TAG))
      name = resultProperty.getString(PRESENTATION_NAME_TAG);

    final MonitorPlot created = (MonitorPlot) resultProperty.getObjectKey("MonitorPlot", this.getObjectRegistry()).getObject();

    NeoJournableArgument[] jArgs = {new NeoJournalObjectVectorArg(createdFrom), new NeoStringArg(name)};
    // Journals as createMonitorPlot, so replaying the journal uses the synchronous path.
    this.methodToJournal("createMonitorPlot", jArgs, created, MonitorPlot.class);

    // Pending is cleared before the plot is opened and selected.
    this.removePending();
    this.openAndSelectPlot(created);

    this.firePropertyChange(CHILDREN_COUNT);
  }

  /**
   * Creates a new {@link XYPlot} and give it
   * a unique name.
   */
  public XYPlot createXYPlot()
  {
    return createXYPlot(null);
  }

  /**
   * Creates a new {@link XYPlot} with presentation name {@code presentationName} and give it
   * a unique name.
   */
  public XYPlot createXYPlot(String presentationName)
  {
    return this.createNamedPlot(presentationName, "XYPlot");
  }

  /**
   * Creates a new {@link HistogramPlot}.
   */
  public HistogramPlot createHistogramPlot()
  {
    return createHistogramPlot(null);
  }

  /**
   * Creates a new {@link HistogramPlot} with presentation name {@code presentationName}.
   */
  public HistogramPlot createHistogramPlot(String presentationName)
  {
    return this.createNamedPlot(presentationName, "HistogramPlot");
  }

  private <T extends StarPlot> T createNamedPlot(String presentationName, String plotTypeName)
  {
    NeoProperty args = new NeoProperty();

    addPresentationNameToProps(args, presentationName);

    // For plotTypeName "XYPlot" this runs "XYPlot.CreateXYPlot", reads the key under "XYPlot" and
    // journals "createXYPlot".
    NeoProperty response = this.execute(plotTypeName + ".Create" + plotTypeName, args);

    // Unchecked cast. The caller's T must match what the server creates for plotTypeName.
    final T created = (T) response.getObjectKey(plotTypeName, this.getObjectRegistry()).getObject();

    this.methodToJournal("create" + plotTypeName, created, created.getClass());

    this.openAndSelectPlot(created);

    this.firePropertyChange(CHILDREN_COUNT);

    return created;
  }

  /**
   * Deletes the given plots.
   */
  @Override
  public boolean deleteChildren(Collection<? extends StarPlot> s)
  {
    // Copies the collection into a Vector for deletePlots. Always returns true.
    this.deletePlots(new Vector<StarPlot>(s));
    VisRegistry.getDefault().notifyEscape();
    return true;
  }

  //----------------------------------------------------------------------------
  // Actions
  //----------------------------------------------------------------------------

  public void deletePlots(Vector<StarPlot> v)
  {
    // Call finish on plots we are about to delete
    for (StarPlot starPlot : v)
      starPlot.finish();

    // Plots are finished and journaled while they are still children of this manager, before they
    // are removed.
    NeoJournableArgument[] jArgs = {new NeoJournalObjectVectorArg(v)};
    this.methodToJournal("deletePlots", jArgs);

    // The children count change is announced explicitly after removal.
    this.removeObjectsSilently(v);
    VisRegistry.getDefault().notifyEscape();
    this.firePropertyChange(CHILDREN_COUNT);
  }

  //----------------------------------------------------------------------------
  // Bean Attributes
  //----------------------------------------------------------------------------

  /**
   * Gets the print verbose setting.
   *
   * @return The print verbose setting.
   */
  @StarBeanProperty(display = "Output Verbosity", hint = "Print messages when saving plots to files while running", expert = true)
  public boolean getVerbose()
  {
    return this.getBoolean("Verbose");
  }

  /**
   * Sets the print verbose setting.
   */
  public void setVerbose(boolean v)
  {
    this.set("Verbose", v);
  }

  /**
   * Gets whether gamma correction is enabled.
   *
   * @return whether gamma correction is enabled
   */
  @StarBeanProperty(display = "Enable Gamma Correction", expert = true,
      hint = "Improves rendering accuracy for scenes and plots. If enabled, the default opacity is changed for new plots." +
          " It is best to set this once initially, as toggling after plot creation requires manual fine-tuning.")
  public boolean getGammaCorrectionEnabled()
  {
    return this.getBoolean(GAMMA_CORRECTION_ENABLED_TAG);
  }

  /**
   * Set gamma correction
   *
   * @param v whether gamma correction is enabled or not
   */

  public void setGammaCorrectionEnabled(boolean v)
  {
    this.set(GAMMA_CORRECTION_ENABLED_TAG, v);
  }

  //----------------------------------------------------------------------------
  // Journaling
  //----------------------------------------------------------------------------

  @Override
  protected void journalObjectCreation(Object o)
  {
    // Records a generic createPlot call with the plot's concrete class, so any plot type replays
    // through createPlot(Class).
    StarPlot plot = (StarPlot) o;
    NeoJournableArgument[] jArgs = {new NeoClassArgument(plot.getClass())};

    this.methodToJournal("createPlot", jArgs, plot, plot.getClass());
  }

  /**
   * Plots created by type are always opened and selected after the base creation.
   */
  @Override
  @Internal
  protected <S extends StarPlot> S create(String type, boolean journal)
  {
    S created = super.create(type, journal);
    openAndSelectPlot(created);
    return created;
  }

  /**
   * Journals first, then opens and selects only objects that are StarPlots.
   */
  @Override
  protected void onCreation(Object createdObj)
  {
    this.journalObjectCreation(createdObj);
    if (createdObj instanceof StarPlot)
      this.openAndSelectPlot((StarPlot) createdObj);
  }

  public <T extends StarPlot> T createPlot(String className)
  {
    return create(className);
  }

  @SuppressWarnings("unchecked")
  public <T extends StarPlot> T createPlot(Class<T> clazz)
  {
    return (T) create(clazz.getName());
  }

  /**
   * Schedule a backend update for plot. Note that this method will not return
   * the plot upon being invoked. Instead the plot will be created automatically
   * by the backend.
   *
   * @param <T> The type of the plot being created
   * @param cls The type of the plot being created
   */
  public <T extends StarPlot> void createPlotNoResult(Class<T> cls)
  {
    createNoResult(cls.getName());
  }

  /**
   * Schedule a backend update for plot. Note that this method will not return
   * the plot upon being invoked. Instead the plot will be created automatically
   * by the backend.
   * @param className The type of the plot being created
   */
  @Internal
  public void createPlotNoResult(String className)
  {
    createNoResult(className);
  }

  @Override
  public void applyRepresentation(Representation rep)
  {
    // apply the representation to all the children that support it
    for (StarPlot r : this.getObjects())
    {
      if (r instanceof ApplyRepresentation)
        ((ApplyRepresentation) r).applyRepresentation(rep);
    }
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Plots are journaled by presentation name through getPlot. The style info manager is
    // journaled through its own getter.
    if (child instanceof StarPlot)
      return child.getTypeCast(this.asJournalSymbol() + ".getPlot(" + child.getAsStringArg() + ")");
    else if (child instanceof PlotStyleInfoManager)
      return this.asJournalSymbol() + ".getPlotStyleInfoManager()";
    else
      return super.journalChild(child);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return StarPlot.class;
  }

  public PlotHighlightManager getHighlightManager()
  {
    return (PlotHighlightManager) this.getClientServerObject(HIGHLIGHT_MANAGER_TAG);
  }

  public PlotSelectedNodesListener getSelectionListener()
  {
    // Created lazily, and only while connected. Otherwise null is returned.
    if (this.plotSelectedNodesListener == null && this.isConnected())
      this.plotSelectedNodesListener = new PlotSelectedNodesListener(this);
    return this.plotSelectedNodesListener;
  }

  /**
   * Callback by server to notify client to perform a capture.
   */
  @Internal
  public void notifyCapture(NeoProperty args)
  {
      RootObject root = ApplicationManager.getSingleton().getRootObject(this);
      // Requests are dropped without a message when there is no root or the root is disconnected.
      if (root == null || !root.isConnected())
        return;
      Vector<NeoProperty> plots = args.getPropertiesVector("Views");

    // Verify that the client that exported this notification
    // matches this client
    if (args.containsKey("ActiveClientID"))
    {
      // Requests tagged for a different client id are logged and ignored. Untagged requests are
      // handled by every client.
      if (root.getDrawableSession().getClientId() != args.getLong("ActiveClientID"))
      {
        root.println("Ignoring server request for inactive client: " + args.getLong("ActiveClientID"));
        return;
      }
    }

    // capture must have reference to the plot in order to be captured
    for (NeoProperty plotCapture : plots)
    {
      StarPlot plot = (StarPlot) plotCapture.getObject("View", root.getObjectRegistry());
      // Entries whose view cannot be resolved, or whose plot is disconnected, are skipped.
      if (plot != null && plot.isConnected())
        plot.notifyPrint(plotCapture);
    }
  }
}
