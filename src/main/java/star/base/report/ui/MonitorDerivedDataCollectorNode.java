/*
 * Tree node for a group of monitor derived data. Monitor items become childless monitor nodes, and
 * anything else yields null. Pasting content with the monitor flavor offers a link paste type when
 * the item is connected and in this simulation. Running that paste type creates a new monitor item
 * in this group, copies the source's properties and applies a copy-formatted name.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.report.DerivedData;
import star.base.report.DerivedDataGroup;
import star.base.report.MonitorDerivedData;
import star.base.report.MonitorDerivedDataGroup;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateMonitorDerivedDataAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MonitorDerivedDataCollectorNode extends DerivedDataCollectorNode
{
  public MonitorDerivedDataCollectorNode(DerivedDataGroup collector)
    throws IntrospectionException
  {
    super(collector);
  }

  protected StarBeanNode createNode(Object object)
    throws IntrospectionException
  {
    if ((object instanceof MonitorDerivedData)) {
      return new MonitorDerivedDataNode(
        (MonitorDerivedData)object, false);
    }
    return null;
  }

  protected SystemAction[] createActions()
  {
    return new SystemAction[] { SystemAction.get(CreateMonitorDerivedDataAction.class), 
      null, 
      SystemAction.get(PasteAction.class), 
      SystemAction.get(RefreshAction.class) };
  }

  @StarField("Link DerivedData")
  private static final String LINK_LABEL = Localizer.getField("LINK_LABEL");

  private class MonitorDerivedDataPasteType extends PasteType
  {
    private MonitorDerivedData _pasteNode;

    public MonitorDerivedDataPasteType(MonitorDerivedData pasteNode)
    {
      this._pasteNode = pasteNode;
    }

    public String getName() {
      return MonitorDerivedDataCollectorNode.LINK_LABEL;
    }

    public Transferable paste() throws IOException {
      // The simulation is checked again at paste time, so no item is created for a source from
      // another simulation; a mismatch throws NeoException.
      if (MonitorDerivedDataCollectorNode.this.getSimulation() != this._pasteNode.getSimulation()) {
        throw new NeoException("Simulations must match");
      }
      String name = MonitorDerivedDataCollectorNode.this.getSimulation().getDerivedDataManager().formatDisplayNameForCopy(this._pasteNode);

      // The new item starts in this node's group and is filled from the source. The name is
      // applied last, so it holds even if copyProperties carries one over, and returning null
      // leaves the clipboard as it was.
      DerivedData mdd = MonitorDerivedDataCollectorNode.this.getSimulation().getDerivedDataManager().createMonitorDerivedData(MonitorDerivedDataCollectorNode.this.getDerivedDataGroup());

      mdd.copyProperties(this._pasteNode);
      mdd.setPresentationName(name);

      return null;
    }
  }

  public static final DataFlavor COLLECTOR_FLAVOR = new DataFlavor(MonitorDerivedDataGroup.class, "Collector");
  protected void createPasteTypes(Transferable t, List l)
  {
    try { if (t.isDataFlavorSupported(MonitorDerivedDataNode.MONITOR_DERIVEDDATA_FLAVOR))
      {
        MonitorDerivedData derivedData = (MonitorDerivedData)t.getTransferData(MonitorDerivedDataNode.MONITOR_DERIVEDDATA_FLAVOR);

        // All three conditions must hold for a paste type to be offered; otherwise the node offers
        // no paste for this content.
        if ((derivedData != null) && 
          (derivedData.getSimulation() == getSimulation()) && (derivedData.isConnected()))
          l.add(new MonitorDerivedDataPasteType(derivedData));
      }
    }
    catch (Exception ex) {
      // Any exception while reading the transfer data is printed, and the list is left without
      // this node's paste type.
      ex.printStackTrace();
    }
  }
}
