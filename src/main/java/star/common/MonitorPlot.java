/*
 * A plot built on UpdatePlot whose series come from monitors, derived data and tables. Every
 * setting is stored as a client-server property under a string key and is read back through
 * getClientServerObject or getBoolean. Settings are written through set. The three getDataSet
 * overloads scan the plot's data set manager for the set tied to a given source. Table output
 * either defers to the superclass in cyclic mode or aligns all series. Export writes through the
 * simulation's monitor manager when visualization is off.
 */
package star.common;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.TableModel;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.report.DerivedData;
import star.base.report.DerivedDataGroup;
import star.base.report.DerivedDataSet;
import star.base.report.Monitor;
import star.base.report.MonitorDataSet;
import star.base.report.MonitorGroup;
import star.base.report.PlotableMonitor;
import star.base.report.PlotableMonitorEditor;
import star.common.graph.CyclicSettings;
import star.common.graph.DataSet;
import star.common.ui.MonitorPlotDnDListener;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.EdtUtils;
import star.vis.scenegraph.SsgProcessor;

@StarBean(display="Monitor Plot", hint="Monitor plot", visualId = "monitorPlotIcon")
public class MonitorPlot extends UpdatePlot {
  /**
   * Keys under which each setting lives on the server object; changing a string changes which
   * server property is read and written.
   */
  private     final static String  X_AXIS               = "XAxis";
  private     final static String  X_AXIS_MONITOR    = "XAxisMonitor";
  private     final static String  X_UNITS              = "XUnits";
  @Internal
  public      final static String  ENABLE_CYCLIC        = "EnableCyclic";
  private     final static String  CYCLIC_SETTINGS      = "CyclicSettings";
  /**
   * The deprecated getMonitors and getDerivedDatas read their groups under these two keys.
   */
  private     final static String  MONITORS             = "BackwardCompatMonitors";
  private     final static String  DERIVED_DATAS        = "BackwardCompatDerivedDatas";
  /**
   * Created lazily by getDnDListener and cleared in disconnect.
   */
  private             MonitorPlotDnDListener _dndListener;

  public MonitorPlot(final ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public void disconnect() {
    // Clearing before super.disconnect means a later getDnDListener call builds a fresh listener
    // instead of reusing the old one.
    _dndListener = null;
    super.disconnect();
  }

  @Override
  protected MonitorPlotDnDListener getDnDListener() {
    // The first call creates the listener, and later calls return that same instance until
    // disconnect clears it.
    if(_dndListener == null) {
      _dndListener = new MonitorPlotDnDListener(this);
    }
    return _dndListener;
  }
  
  /**
   * Always true, so every monitor plot accepts drops.
   */
  public boolean installDnD() {
    // We'll take DataTransferables from MonitorNodes, or from Tables.
    return true;
  }

  @StarBeanProperty(display="X-Axis", hint="X-axis on which monitor data is plotted.", editor=star.common.PlotAxisEditor.class)
  public String getXAxisInput() {
    final Axis t = getXAxis();
    // When no x-axis is set, the editor's null-axis string is shown in place of a name.
    return t != null ? t.getPresentationName() : PlotAxisEditor.NULL_AXIS_STRING;
  }

  @Internal
  public void setXAxisInput(final String axisInput) {
    // If the editor finds no axis manager, the call does nothing. Otherwise the input string is
    // passed to hasObject and its result becomes the x-axis.
    final AxisManager axisManager = PlotAxisEditor.getAxisManager(this);
    if(axisManager != null) {
      setXAxis(axisManager.hasObject(axisInput));
    }
  }

  public Axis getXAxis() {
    return (Axis) getClientServerObject(X_AXIS);
  }
  public void setXAxis(final Axis v) {
    set(X_AXIS, v);
  }

  @StarBeanProperty(display="X-Axis Monitor", hint="X-axis monitor for Monitor-vs-Monitor plotting", editor=PlotableMonitorEditor.class)
  public PlotableMonitor getXAxisMonitor() {
    return (PlotableMonitor) getClientServerObject(X_AXIS_MONITOR);
  }
  public void setXAxisMonitor(final PlotableMonitor v) {
    set(X_AXIS_MONITOR, v);
  }

  @StarBeanProperty(display="X-Axis Monitor Units", hint="X-axis monitor units applied to monitor-based series in this plot.")
  public Units getXUnits() {
    return (Units) getClientServerObject(X_UNITS);
  }
  public void setXUnits(final Units v) {
    set(X_UNITS, v);
  }

  @StarBeanProperty(display="Cyclic Mode", hint="Toggles X-Axis Monitor to be treated as a cyclic mode.")
  public boolean getEnableCyclic() {
    return getBoolean(ENABLE_CYCLIC);
  }
  public void setEnableCyclic(final boolean enableCyclic) {
    set(ENABLE_CYCLIC, enableCyclic);
  }

  public CyclicSettings getCyclicSettings() {
    return (CyclicSettings) getClientServerObject(CYCLIC_SETTINGS);
  }

  @Deprecated
  public Collection<Monitor> getObjects() {
    return getMonitors().getObjects();
  }

  @Deprecated
  public void setObjects(Collection<Monitor> v) {
    getMonitors().setObjects(v);
  }

  @Deprecated
  public MonitorGroup getMonitors() {
    return (MonitorGroup) getClientServerObject(MONITORS);
  }
  
  @Deprecated
  public DerivedDataGroup getDerivedDatas() {
    return (DerivedDataGroup) getClientServerObject(DERIVED_DATAS);
  }

  public DataSet getDataSet(Monitor m) {
    // Returns the first MonitorDataSet whose monitor is m by reference (==). Returns null when m
    // is null or no set matches.
    if(m != null) {
      Iterator it = getDataSetManager().getObjects().iterator();
      while(it.hasNext()) {
        DataSet dset = (DataSet) it.next();
        if(dset instanceof MonitorDataSet) {
          MonitorDataSet ids = (MonitorDataSet) dset;
          if(ids.getMonitor() == m) {
            return dset;
          }
        }
      }
    }
    return null;
  }

  public DataSet getDataSet(DerivedData dd) {
    // Same scan as the monitor overload, matching DerivedDataSet input data by reference.
    if(dd != null) {
      Iterator it = getDataSetManager().getObjects().iterator();
      while(it.hasNext()) {
        DataSet dset = (DataSet) it.next();
        if(dset instanceof DerivedDataSet) {
          DerivedDataSet ids = (DerivedDataSet) dset;
          if(ids.getInputData() == dd) {
            return dset;
          }
        }
      }
    }
    return null;
  }

  public DataSet getDataSet(Table t) {
    // Same scan, matching the table of an ExternalDataSet by reference.
    if(t != null) {
      Iterator it = getDataSetManager().getObjects().iterator();
      while(it.hasNext()) {
        DataSet dset = (DataSet) it.next();
        if(dset instanceof ExternalDataSet) {
          ExternalDataSet eds = (ExternalDataSet) dset;
          if(eds.getTable() == t) {
            return dset;
          }
        }
      }
    }
    return null;
  }

  @Override
  public TableModel getTableModel() {
    // In cyclic mode the superclass table model is used unchanged and no alignment is done.
    if(getEnableCyclic()) {
      return super.getTableModel();
    }
      // ensure all of the series is aligned.
    if(!EdtUtils.isEDT()) {
      synchronizeData();
    }
    // A new aligned model is built on every call.
    return new AlignedSeriesTableModel(getDataSetCollection());
  }

  /**
   * Without the scene graph library the data sets hold no data: the plot's monitors are written
   * as the monitors' own export writes them.
   */
  @Override
  public void export(File f, String delim) {
    // With visualization enabled, the superclass export writes the data set contents and this
    // method stops there.
    if (SsgProcessor.getSingleton().isVisEnabled()) {
      super.export(f, delim);
      return;
    }
    // Collects, in data set order, only the providers of monitor data sets that are
    // PlotableMonitors. Derived and external sets are left out of this export.
    Vector<PlotableMonitor> monitors = new Vector<>();
    for (DataSet d : getDataSetCollection()) {
      if (d instanceof MonitorDataSet && d.getDataProvider() instanceof PlotableMonitor) {
        monitors.add((PlotableMonitor) d.getDataProvider());
      }
    }
    getSimulation().getMonitorManager().export(f, delim, monitors);
  }

  public void setBatched(boolean v) {
    setSilently("Batched", v);
  }

  public void notifyChildrenChanged(NeoProperty args) {
    // The argument is ignored; observers of the changed observable are simply notified.
    getChangedObservable().notifyObservers();
  }

  @Override
  public Collection<Object> getChildren() {
    final Vector<Object> keys = new Vector<>();
    // Cyclic settings are listed first, and only while cyclic mode is on, ahead of the superclass
    // children.
    if (getEnableCyclic()) {
      keys.add(getCyclicSettings());
    }
    keys.addAll(super.getChildren());
    return keys;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Known children get this plot's journal symbol followed by the matching getter call. Any
    // other child uses the superclass result, which replaces the prefix built here.
    String j = asJournalSymbol() + ".";
    if (child == getMonitors()) {
      j = j + "getMonitors()";
    } else if (child == getDerivedDatas()) {
      j = j + "getDerivedDatas()";
    } else if (child == getXAxisMonitor()) {
      j = j + "getXAxisMonitor()";
    } else if (child == getCyclicSettings()) {
      j = j + "getCyclicSettings()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
