/*
 * Shows a MonitorGroup in the node tree as the data sets that its parent MonitorPlot holds for the
 * group's monitors, and lets monitors, monitor data sets and whole groups be pasted into it.
 * getChildrenKeys turns each monitor key from the superclass into the plot's data set and sorts
 * the result when the group has a comparator; createNode then wraps each key in a
 * DataSetStyleNode. Cut and copy add COLLECTOR_FLAVOR carrying this group, and createPasteTypes on
 * another group node reads that flavor back. Paste offers are made only for sources from the same
 * simulation. The paste types add monitors to _collector, and two of them also copy line and
 * symbol styles from the source data set.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;

import org.openide.actions.CustomizeAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.base.report.Monitor;
import star.base.report.MonitorDataSet;
import star.base.report.MonitorGroup;
import star.base.report.MonitorGroupProvider;
import star.base.report.ui.MonitorNode;
import star.base.report.ui.PlotableMonitorNode;
import star.common.MonitorPlot;
import star.common.graph.DataSet;
import star.common.graph.ui.DataSetStyleNode;
import star.coremodule.ApplicationManager;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Node for a group of {@link Monitor}s, shown as their data sets.
 */
public class MonitorGroupNode extends ClientServerObjectManagerNode
    implements MonitorGroupProvider
{
  @StarField("Link Monitor")
  private final static String COPY_LABEL = Localizer.getField("COPY_LABEL");

  @StarField("Link Monitors")
  private final static String COPY_LABEL2 = Localizer.getField("COPY_LABEL2");

  @StarField("Link DataSet")
  private final static String LINK_DATASET = Localizer.getField("LINK_DATASET");

  /**
   * The same group handed to the superclass, kept here with its MonitorGroup type so group methods
   * can be called without casting.
   */
  private MonitorGroup _collector;

  /**
   * Replaced by a freshly built editor on every getCustomizer call.
   */
  private Component customizer = null;

  public MonitorGroupNode(MonitorGroup aCollector) throws IntrospectionException
  {
    super(aCollector);
    _collector = aCollector;
  }

  protected StarBeanNode createNode(Object bean) throws IntrospectionException
  {
    // The keys come from getChildrenKeys and are DataSets, not the monitors that the superclass
    // yields, which is why the cast is needed.
    return new DataSetStyleNode((DataSet)bean);
  }

  protected Collection<? extends Object> getChildrenKeys()
  {
    // Assumes the group's parent is a MonitorPlot; any other parent type throws ClassCastException
    // here.
    MonitorPlot mp = (MonitorPlot) _collector.getParent();
    Collection<Object> ret = new Vector<Object>();
    Collection<? extends Object> objs = super.getChildrenKeys();
    Iterator<? extends Object> it = objs.iterator();
      while (it.hasNext())
      {
        // Monitors for which the plot has no data set are skipped, so there can be fewer children
        // than monitors in the group.
        DataSet ds = mp.getDataSet((Monitor) it.next());
        if (ds != null)
          ret.add(ds);
      }

    // With a null comparator the superclass key order is kept.
    Comparator<Object> sorter = _collector.getChildrenComparator();
    if (sorter != null)
    {
      Object[] oa = ret.toArray();
      Arrays.sort(oa, sorter);
      // Arrays.asList returns a fixed-size list backed by the sorted array.
      ret = Arrays.asList(oa);
    }
    return ret;
  }

  public Action getPreferredAction()
  {
    return SystemAction.get(CustomizeAction.class);
  }

  public MonitorGroup getMonitorGroup()
  {
    return _collector;
  }

  protected SystemAction[] createActions()
  {
    // In a SystemAction array a null entry is drawn as a menu separator between customize and
    // paste.
    return new SystemAction[] {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(PasteAction.class),
    }
    ;
  }

  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    try
    {
      // Each flavor is checked on its own, so one transferable that supports several flavors can
      // add several paste types.
      if (t.isDataFlavorSupported(MonitorDataSet.MONITOR_DATASET_FLAVOR))
      {
        MonitorDataSet ds = (MonitorDataSet)t.getTransferData(MonitorDataSet.MONITOR_DATASET_FLAVOR);
        // Offered only when the data set's root object is this node's simulation.
        if (ApplicationManager.getSingleton().getRootObject(ds)==this.getSimulation()) {
          l.add(new DataSetPasteType(ds));
        }
      }
      if (t.isDataFlavorSupported(COLLECTOR_FLAVOR))
      {
        MonitorGroup dsg = (MonitorGroup)t.getTransferData(COLLECTOR_FLAVOR);
        // This is the source group's plot, which can differ from this node's plot, so the data
        // sets and their styles are read from the source.
        MonitorPlot mp = (MonitorPlot) dsg.getParent();
        Collection<Monitor> monitors = dsg.getObjects();
        Vector<MonitorDataSet> dSets = new Vector<MonitorDataSet>(); 
        for (Monitor monitor : monitors) 
        {
          MonitorDataSet mds = (MonitorDataSet) mp.getDataSet(monitor);
          if (mds != null)
            dSets.add(mds);
        }
        // The data set list is built before the simulation check and may be empty if the source
        // plot has no data sets for its monitors.
        if(dsg.getSimulation()==this.getSimulation()) {
          l.add(new MonitorGroupPasteType(dSets));
        }
      }
      if (t.isDataFlavorSupported(PlotableMonitorNode.PLOTABLE_MONITOR_FLAVOR))
      {
        Monitor ds = (Monitor)t.getTransferData(PlotableMonitorNode.PLOTABLE_MONITOR_FLAVOR);
        if (ds.getSimulation()==this.getSimulation()) {
          l.add(new MonitorPasteType(ds));
        }
      }
      // Both monitor flavors produce a MonitorPasteType, so a transferable that carries both adds
      // two entries.
      if (t.isDataFlavorSupported(MonitorNode.MONITOR_FLAVOR))
      {
        Monitor ds = (Monitor)t.getTransferData(MonitorNode.MONITOR_FLAVOR);
        if (ds.getSimulation()==this.getSimulation()) {
          l.add(new MonitorPasteType(ds));
        }
      }
    }
    catch (Exception e)
    {
      // A failure while reading transfer data is printed and skips the remaining flavors, but the
      // superclass paste types are still added below.
      e.printStackTrace();
    }
    super.createPasteTypes(t, l);
  }

  /**
   * Carries the MonitorGroup itself. The cut and copy methods below put it into the clipboard, and
   * createPasteTypes on a group node accepts it.
   */
  public static final DataFlavor COLLECTOR_FLAVOR =
         new DataFlavor(MonitorGroup.class, "Collector");

  public Transferable clipboardCut() throws IOException
  {
    // The superclass transferable is kept, and the group flavor is added alongside its flavors.
    ExTransferable et = ExTransferable.create( super.clipboardCut());
    et.put(new ExTransferable.Single(COLLECTOR_FLAVOR)
    {
      protected Object getData()
      {
        return MonitorGroupNode.this.getMonitorGroup();
      }
    });

    return et;
  }

  public Transferable clipboardCopy() throws IOException
  {
    Transferable deflt = super.clipboardCopy();
    ExTransferable et = ExTransferable.create(deflt);
    et.put(new ExTransferable.Single(COLLECTOR_FLAVOR)
    {
      protected Object getData()
      {
        return MonitorGroupNode.this.getMonitorGroup();
      }
    });

    return et;
  }

  /**
   * A new editor is built on every call and not reused.
   */
  public Component getCustomizer()
  {
    customizer =
      new MonitorsCustomEditor(this._collector, this.getSimulation(),
                               false).getContent();
    return customizer;
  }

  public boolean hasCustomizer()
  {
    return true;
  }

  /**
   * Links every monitor of a copied group into this group and gives each new data set the source's
   * line and symbol styles.
   */
  private class MonitorGroupPasteType extends PasteType
  {
    private Collection<MonitorDataSet> pasteMonitorDataSet;

    public MonitorGroupPasteType(Collection<MonitorDataSet> pasteNode)
    {
      this.pasteMonitorDataSet = pasteNode;
    }

    public String getName()
    {
      return COPY_LABEL2;
    }

    public Transferable paste() throws IOException
    {
      MonitorPlot mp = (MonitorPlot)_collector.getParent();
      for (MonitorDataSet mSet : pasteMonitorDataSet)
      {
        _collector.addMonitor(mSet.getMonitor());
        // The data set is looked up after addMonitor, so this relies on the plot having a data set
        // for the monitor once it has been added.
        DataSet d = mp.getDataSet(mSet.getMonitor());
        d.getLineStyle().copyProperties(mSet.getLineStyle());
        d.getSymbolStyle().copyProperties(mSet.getSymbolStyle());
      }
      // Returning null from a PasteType leaves the clipboard unchanged.
      return null;
    }
  }

  private class DataSetPasteType extends PasteType
  {
    MonitorDataSet pasteNode;

    public DataSetPasteType(MonitorDataSet pasteNode)
    {
      this.pasteNode = pasteNode;
    }

    public String getName() {
        return LINK_DATASET;
    }

    public Transferable paste() throws IOException {
        Monitor m = pasteNode.getMonitor();
        // Adds the monitor through the group's add, then styles the data set that this node's plot
        // holds for it.
        MonitorGroupNode.this.getMonitorGroup().add(m);
        DataSet copyOfDs = ((MonitorPlot) _collector.getParent()).getDataSet(m);
        copyOfDs.getLineStyle().copyProperties(pasteNode.getLineStyle());
        copyOfDs.getSymbolStyle().copyProperties(pasteNode.getSymbolStyle());
        return null;
    }
  }

  private class MonitorPasteType extends PasteType
  {
    private Monitor _pasteNode;

    public MonitorPasteType(Monitor pasteNode)
    {
      this._pasteNode = pasteNode;
    }

    public String getName()
    {
      return COPY_LABEL;
    }

    public Transferable paste() throws IOException
    {
        // Only links the monitor; its data set keeps whatever styles the plot gives it.
        _collector.addMonitor(_pasteNode);
      return null;
    }
  }
}
